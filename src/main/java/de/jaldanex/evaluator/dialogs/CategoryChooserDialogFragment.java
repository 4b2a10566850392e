/*
 * Lists categories in a bottom sheet RecyclerView and reports the tapped one to the target
 * fragment. onCreateView binds the layout and installs a CategoryAdapter over the list held in the
 * static SearchHolder.categoryStore. onBindViewHolder styles each row by level and attaches a
 * CategoryClickListener for that row's category. The listener dismisses the sheet and casts
 * getTargetFragment() to CategorySelectedListener, so the caller must set a target fragment that
 * implements it.
 */
package de.jaldanex.evaluator.dialogs;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.design.widget.BottomSheetDialogFragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import de.jaldanex.evaluator.free.R;
import de.jaldanex.evaluator.model.Category;
import de.jaldanex.evaluator.model.SearchHolder;

import java.util.List;

/**
 * Bottom sheet listing all categories of the shown result's store.
 */
public class CategoryChooserDialogFragment extends BottomSheetDialogFragment {

    private Unbinder unbinder;

    RecyclerView mRecyclerView;

    @Override public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_category_chooser, container, false);

        unbinder = ButterKnife.bind(this, view);

        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // The category store must be filled before the sheet opens; the adapter uses whatever list
        // getCategories() returns at this moment.
        mRecyclerView.setAdapter(new CategoryAdapter(SearchHolder.categoryStore.getCategories()));

        return view;
    }

    class CategoryAdapter extends RecyclerView.Adapter<ViewHolder> {

        private List<Category> categories;

        CategoryAdapter(List<Category> categories) {
            this.categories = categories;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.recycler_item_category, parent, false);
            return new ViewHolder(itemView);
        }

        @Override public void onBindViewHolder(ViewHolder holder, int position) {

            Category category = categories.get(position);

            Context context = holder.itemView.getContext();
            // The dimension arrives in pixels as a float and intValue() truncates it toward zero;
            // for example, 32.7 becomes 32.
            float margin = context.getResources().getDimension(R.dimen.standard_margin_double);
            int intMargin = Float.valueOf(margin).intValue();

            holder.label.setText(category.getName());
            // top-level categories are bold, sub-categories are indented
            if (category.isTopLevel()) {
                holder.label.setTypeface(null, Typeface.BOLD);
                // With a 32 px margin, top-level rows get 32 on every side, while sub-categories
                // get 64 on the left and 32 elsewhere.
                holder.label.setPadding(intMargin, intMargin, intMargin, intMargin);
            } else {
                // Typeface and padding are set in both branches because holders are recycled and
                // would otherwise keep the previous row's style.
                holder.label.setTypeface(null, Typeface.NORMAL);
                holder.label.setPadding(2*intMargin, intMargin, intMargin, intMargin);
            }

            // A new listener is attached on every bind so a recycled row always reports the
            // category it currently shows.
            holder.itemView.setOnClickListener(new CategoryClickListener(this, category));
        }

        @Override
        public int getItemCount() {
            return categories.size();
        }

    }

    class ViewHolder extends RecyclerView.ViewHolder {

        /**
         * Filled by ButterKnife.bind in the constructor through the matching
         * $ViewHolder_ViewBinding class.
         */
        TextView label;

        ViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }

    }

    /**
     * Closes the sheet and hands the category to the target fragment.
     */
    class CategoryClickListener implements View.OnClickListener {
        private final Category category;

        CategoryClickListener(CategoryAdapter adapter, Category category) {
            this.category = category;
        }

        @Override
        public void onClick(View v) {
            dismiss();
            ((CategorySelectedListener) getTargetFragment()).onCategorySelected(category);
        }
    }

    public interface CategorySelectedListener {
        void onCategorySelected(Category category);
    }
}
