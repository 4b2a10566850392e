/*
 * Supplies the onboarding pager with one centred, padded text view per page, built from two string
 * arrays loaded once. The pager calls instantiateItem and destroyItem as pages come and go, and
 * matches pages to views by identity.
 */
package de.jaldanex.evaluator.views;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import de.jaldanex.evaluator.free.R;

/**
 * The onboarding pages: a title for each tab and a text for each page.
 */
public class OnboardingPagerAdapter extends PagerAdapter {
    private final Context context;
    /**
     * Must have at least as many entries as texts, since getPageTitle indexes it by page position.
     */
    private final String[] titles;
    private final String[] texts;

    public OnboardingPagerAdapter(Context context) {
        this.context = context;
        titles = context.getResources().getStringArray(R.array.onboarding_titles);
        texts = context.getResources().getStringArray(R.array.onboarding_texts);
    }

    @Override
    public int getCount() {
        // The text array alone sets the page count.
        return texts.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles[position];
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        TextView page = new TextView(context);
        // The same padding on all four sides, in pixels.
        int padding = context.getResources().getDimensionPixelSize(R.dimen.standard_margin_double);
        page.setPadding(padding, padding, padding, padding);
        page.setGravity(Gravity.CENTER);
        page.setText(texts[position]);
        // The pager needs the page added to the container here; the view itself is returned as the
        // page's key.
        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The key is the view itself, so removing it undoes instantiateItem.
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Identity works because each page's key and view are the same object.
        return view == object;
    }
}
