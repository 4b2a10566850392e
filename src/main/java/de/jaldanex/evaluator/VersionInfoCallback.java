package de.jaldanex.evaluator;

import de.jaldanex.evaluator.core.UpdateResultHandler;

/**
 * Takes the version info of the current site's update channel.
 */
class VersionInfoCallback extends UpdateResultHandler {
    VersionInfoCallback(MainActivity activity) {
        super(activity, EvalApp.get(activity).getSettings().getSite());
    }
}
