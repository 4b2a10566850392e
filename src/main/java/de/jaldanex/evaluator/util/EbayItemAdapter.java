/*
 * Shows a list of EbayItem rows in a RecyclerView and reports taps to an OnItemClickListener.
 * onCreateViewHolder inflates a row, and the ViewHolder's constructor binds its fields through the
 * generated view binding. onBindViewHolder fills title, price, listing type, shipping, end date
 * and thumbnail, and loads the image with Picasso. The adapter keeps the list it was given, so
 * changes to that list show after the RecyclerView is notified.
 */
package de.jaldanex.evaluator.util;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import de.jaldanex.evaluator.free.R;
import de.jaldanex.evaluator.model.EbayItem;
import de.jaldanex.evaluator.model.ListingType;

import java.util.Date;
import java.util.List;

public class EbayItemAdapter extends RecyclerView.Adapter<EbayItemAdapter.ViewHolder> {
	
	/**
	 * The application context is stored instead of the passed one, and is also used for inflation
	 * and string formatting.
	 */
	private Context context;
	private LayoutInflater inflater;
	final OnItemClickListener listener;
    private List<EbayItem> items;

	public interface OnItemClickListener {
        void onItemClick(EbayItem item);
    }

	/**
	 * Holds the row views and the colors and labels resolved by its view binding.
	 */
	static class ViewHolder extends RecyclerView.ViewHolder {

        int colorTextGreen, colorTextRed, colorTextNormal;
        String labelBuyNow, labelOffer, labelAuction,
				labelShippingNa, labelShippingFree;

        TextView title;
		TextView subTitle;
		TextView price;
        TextView type;
        TextView shipping;
        TextView date;
		ImageView img;

		ViewHolder(View itemView) {
			super(itemView);

            // Fills the fields through EbayItemAdapter$ViewHolder_ViewBinding. The returned
            // unbinder is not kept.
            ButterKnife.bind(this, itemView);

        }
	}


	public EbayItemAdapter(Context context,
						   List<EbayItem> list,
						   OnItemClickListener listener) {
		this.context = context.getApplicationContext();
		this.items = list;
		this.listener = listener;
		inflater = LayoutInflater.from(this.context);
	}

	@Override
	public int getItemCount() {
		return items.size();
	}

	@Override
	public void onBindViewHolder(final ViewHolder holder, int position) {

		int pos = position;
		// Positions past the end are clamped to the last index. For example, position 10 with 8
		// items binds item 7.
		if (position >= items.size()) pos = items.size()-1;

		final EbayItem item = items.get(pos);

		holder.title.setText(item.getTitle());
		holder.subTitle.setText(item.getSubtitle());
		holder.price.setText(item.getFormattedPrice());

		// Sold items show their price in green, all others in red.
		if (item.isSold()) {
			holder.price.setTextColor(holder.colorTextGreen);
		} else {
			holder.price.setTextColor(holder.colorTextRed);
		}

		// Any listing type other than BUY_NOW and OFFER gets the auction label.
		switch (item.getListingType()) {
			case BUY_NOW:
				holder.type.setText(holder.labelBuyNow);
				break;
			case OFFER:
				holder.type.setText(holder.labelOffer);
				break;
			default: {
				holder.type.setText(holder.labelAuction);
			}
		}

		// Only AUCTION uses the normal text color. Buy-now and offer types share the red used for
		// unsold prices.
		if (item.getListingType() == ListingType.AUCTION) {
			holder.type.setTextColor(holder.colorTextNormal);
		} else {
			holder.type.setTextColor(holder.colorTextRed);
		}

		// Checks run in order: hidden shipping shows nothing, unknown shows the not-specified
		// label, zero or negative cost shows free, and anything else formats the cost text into
		// the pattern.
		if (item.isShippingHidden()) {
			holder.shipping.setText("");
		} else if (item.isShippingUnknown()) {
            holder.shipping.setText(holder.labelShippingNa);
        } else if (item.getShippingCost() <= 0) {
            // Cost = 0
            holder.shipping.setText(holder.labelShippingFree);
        } else {
			holder.shipping.setText(context.getString(R.string.shipping_pattern, item.getShippingCostText()));
		}

		// we have a date, otherwise set to empty
		if (item.getEndTime() > 1000000000L) {
			// The end time is formatted with the date format of the item's site.
			holder.date.setText(item.getSite().dateFormat().format(new Date(item.getEndTime())));
		} else {
			holder.date.setText("");
		}

		RequestCreator request;
		// A null or empty URL loads the no-photo drawable directly. A real URL shows the spinner
		// animation while loading and the no-photo drawable if loading fails.
		if (item.getImageUrl() != null && item.getImageUrl().length() > 0) {
			request = Picasso.get().load(item.getImageUrl());
			request.placeholder(R.drawable.progress_spinner_animation);
			request.error(R.drawable.ic_menu_no_photo);
		} else {
			request = Picasso.get().load(R.drawable.ic_menu_no_photo);
		}

		request.into(holder.img);

		// The listener is set again on every bind, so a recycled row reports the item it currently
		// shows.
		holder.itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onItemClick(item);
			}
		});

    }

	@Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView attaches the row itself.
        View view = inflater.inflate(R.layout.ebay_item_row, parent, false);
        return new ViewHolder(view);
    }

}
