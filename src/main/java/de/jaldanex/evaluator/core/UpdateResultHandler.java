package de.jaldanex.evaluator.core;

import de.jaldanex.evaluator.EvalApp;
import de.jaldanex.evaluator.MainActivity;
import de.jaldanex.evaluator.model.Site;
import de.jaldanex.evaluator.model.VersionInfo;

/**
 * Reads the version info of a site's update address and lets the activity check it, unless the
 * activity is finishing or another site was chosen meanwhile.
 */
public class UpdateResultHandler implements UrlUtils.ResultHandler {
    private final MainActivity activity;
    private final Site site;

    protected UpdateResultHandler(MainActivity activity, Site site) {
        this.activity = activity;
        this.site = site;
    }

    public static UpdateResultHandler create(MainActivity activity, Site site) {
        return new UpdateResultHandler(activity, site);
    }

    @Override
    public void handle(String body) throws Exception {
        if (!activity.isFinishing() && EvalApp.get(activity).getSettings().getSite() == site) {
            activity.checkForUpdate(new VersionInfo(body));
        }
    }
}
