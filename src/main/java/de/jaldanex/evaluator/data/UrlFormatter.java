package de.jaldanex.evaluator.data;

import android.content.Context;

import de.jaldanex.evaluator.EvalApp;

/**
 * Points a service address at the host of the service URL setting, keeping path and query; without
 * the setting the address stays as it is.
 */
public class UrlFormatter {

    public static String formatUrl(Context context, String url) {
        return formatUrl(EvalApp.get(context).getSettings().getServiceUrl(), url);
    }

    public static String formatUrl(String serviceUrl, String url) {
        if (serviceUrl == null || serviceUrl.isEmpty()) {
            return url;
        }
        int pathStart = url.indexOf('/', url.indexOf("://") + 3);
        return serviceUrl + (pathStart < 0 ? "" : url.substring(pathStart));
    }
}
