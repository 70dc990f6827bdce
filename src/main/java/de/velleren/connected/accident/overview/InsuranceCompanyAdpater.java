/*
 * Shows a list of insurance companies, each row an icon and a name, and turns a tap on a row into
 * a confirmation dialog that can open the phone dialer with that company's number. The adapter
 * reads three parallel resource arrays by row position. onBindViewHolder fills the holder and
 * attaches the click handler, which builds a title and hands off to callPhone. callPhone then
 * shows a CustomDialogFragment whose positive button launches the dial intent.
 */
package de.velleren.connected.accident.overview;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import de.velleren.connected.R;
import de.velleren.connected.utils.dialog.CustomDialogFragment;

public class InsuranceCompanyAdpater extends
		RecyclerView.Adapter<InsuranceCompanyAdpater.AccidentViewHorder> {
	/**
	 * The arrays are parallel and indexed by position. resDrs sets the row count, so resText and
	 * resPhone must be at least as long, or binding throws ArrayIndexOutOfBoundsException.
	 */
	private int[] resDrs;
	int[] resText;
	int[] resPhone;
	FragmentManager fragmentManager;
	Context context;

	public InsuranceCompanyAdpater(int[] resDrs, int[] resText, int[] resPhone,
			FragmentManager fragmentManager, Context context) {
		this.resDrs = resDrs;
		this.resText = resText;
		this.resPhone = resPhone;
		this.fragmentManager = fragmentManager;
		this.context = context;
	}

	@Override
	public AccidentViewHorder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
		View view = LayoutInflater.from(context).inflate(
				R.layout.item_insurance_company, null, false);
		AccidentViewHorder horder = new AccidentViewHorder(view);
		return horder;
	}

	@Override
	public void onBindViewHolder(AccidentViewHorder horder, final int position) {
		horder.accidentImgItem.setImageResource(resDrs[position]);
		horder.accidentTextItem.setText(context.getText(resText[position]));
		horder.accidentLinItem.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The title is the call prefix, the company name and a suffix joined directly; for
				// position 2, the string of resText[2] sits between the two fixed strings. The
				// number is the int from resPhone written as decimal text.
				callPhone(
						String.valueOf(resPhone[position]),
						context.getResources().getString(
								R.string.accident_call_insurance_call)
								+ context
										.getResources()
										.getString(
												resText[position])
								+ context.getResources().getString(
										R.string.accident_call_insurance_call1),
						R.string.dealership_assist_dialog_message,
						fragmentManager);
			}
		});
	}

	@Override
	public int getItemCount() {
		return resDrs.length;
	}

	class AccidentViewHorder extends RecyclerView.ViewHolder {
		public LinearLayout accidentLinItem;
		public ImageView accidentImgItem;
		public TextView accidentTextItem;

		public AccidentViewHorder(View itemView) {
			super(itemView);
			ButterKnife.inject(this, itemView);
		}
	}

	protected void callPhone(final String phone, String title, int resMessage,
			FragmentManager fragmentManager) {
		// The number is appended to the message text, so the user sees it before confirming.
		String message = context.getResources().getString(resMessage) + phone;
		CustomDialogFragment.getInstance(context, title, message,
				R.string.breakdown_assist_dialog_call,
				R.string.dialog_cancel, new CustomDialogFragment.OnClickListener() {

					@Override
					public void positiveButtonClick() {
						Intent phoneIntent = new Intent(Intent.ACTION_DIAL);
						phoneIntent.setData(Uri.parse("tel:" + phone));
						// The dialer is only started if some activity can handle the tel: intent;
						// otherwise the positive button does nothing.
						if (phoneIntent.resolveActivity(context.getPackageManager()) != null) {
							context.startActivity(phoneIntent);
						}
					}

					@Override
					public void negativeButtonClick() {

					}
				}).show(fragmentManager, "CallTag");
	}
}
