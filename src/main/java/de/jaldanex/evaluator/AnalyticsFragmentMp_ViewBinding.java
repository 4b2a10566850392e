/*
 * Binds the fragment's views by id and wires the download container's click to
 * startHistoryLoading, then undoes all of it on unbind. The constructor must run before the
 * fragment uses any bound field. unbind may run only once, and afterwards the fragment's view
 * fields are null.
 */
package de.jaldanex.evaluator;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import de.jaldanex.evaluator.free.R;
import de.jaldanex.evaluator.views.AnalyticsDistributionView;
import de.jaldanex.evaluator.views.AnalyticsItemTypeRatioView;
import de.jaldanex.evaluator.views.AnalyticsPriceTrendView;
import de.jaldanex.evaluator.views.AnalyticsSoldRatioView;
import de.jaldanex.evaluator.views.AnalyticsWeekdayView;

public class AnalyticsFragmentMp_ViewBinding implements Unbinder {
    private AnalyticsFragmentMp target;

    private View downloadContainer;

    /**
     * Each lookup is required, so a layout that lacks one of these ids makes construction fail
     * with the quoted field name in the message.
     */
    public AnalyticsFragmentMp_ViewBinding(final AnalyticsFragmentMp target, View source) {
        this.target = target;

        target.mLoadingOverlay = Utils.findRequiredView(source, R.id.loading, "field 'mLoadingOverlay'");
        target.mWeekdayChart =
                Utils.findRequiredViewAsType(source, R.id.analytics_chart_weekdays, "field 'mWeekdayChart'", AnalyticsWeekdayView.class);
        target.mDistributionChart = Utils.findRequiredViewAsType(source,
                R.id.analytics_chart_distribution, "field 'mDistributionChart'", AnalyticsDistributionView.class);
        target.mTypeRatioChart = Utils.findRequiredViewAsType(source,
                R.id.analytics_chart_types_ratio, "field 'mTypeRatioChart'", AnalyticsItemTypeRatioView.class);
        target.mPriceTrendChart =
                Utils.findRequiredViewAsType(source, R.id.analytics_chart_trend, "field 'mPriceTrendChart'", AnalyticsPriceTrendView.class);
        target.mDownloadHint = Utils.findRequiredView(source, R.id.analysis_sample_download_hint, "field 'mDownloadHint'");
        target.mSoldRatioChart =
                Utils.findRequiredViewAsType(source, R.id.analytics_chart_sold_ratio, "field 'mSoldRatioChart'", AnalyticsSoldRatioView.class);
        target.mAnalysisSampleDescription =
                Utils.findRequiredViewAsType(source, R.id.analysis_sample_description, "field 'mAnalysisSampleDescription'", TextView.class);
        View view;
        // The container is kept so that unbind can remove its click listener.
        view = Utils.findRequiredView(source, R.id.analysis_sample_download_container, "method 'startHistoryLoading'");
        downloadContainer = view;
        view.setOnClickListener(new DownloadClickListener(this, target));
    }

    @Override
    public void unbind() {
        AnalyticsFragmentMp target = this.target;
        // A null target marks a finished unbind, so a second call throws instead of passing
        // silently.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Cleared first, so the binding no longer points at the fragment even if a later step
        // fails.
        this.target = null;

        target.mLoadingOverlay = null;
        target.mWeekdayChart = null;
        target.mDistributionChart = null;
        target.mTypeRatioChart = null;
        target.mPriceTrendChart = null;
        target.mDownloadHint = null;
        target.mSoldRatioChart = null;
        target.mAnalysisSampleDescription = null;

        // Removing the listener drops the fragment reference that the view held through it.
        downloadContainer.setOnClickListener(null);
        downloadContainer = null;
    }
}

/**
 * Click handler that starts the fragment's history load; startHistoryLoading itself ignores clicks
 * while a load is running.
 */
class DownloadClickListener implements View.OnClickListener {
    private final AnalyticsFragmentMp target;

    DownloadClickListener(AnalyticsFragmentMp_ViewBinding binding, AnalyticsFragmentMp target) {
        this.target = target;
    }

    @Override
    public void onClick(View v) {
        target.startHistoryLoading();
    }
}
