/*
 * Builds the view for choosing a payment type from a SparseIntArray of types. The types are shown
 * in a ListView that starts collapsed to two rows, with a footer that expands it. The constructor
 * inflates the root layout and calls setupViews, which wires the footer, the adapter and click
 * handling. The click handlers, refreshFooter and PayTypeAdapter all share showAll, selectedType
 * and payTypes. Expanding sets showAll, redraws the list and hides the footer. Picking a row
 * stores its type in selectedType, redraws to move the check mark and reports the type to the
 * listener; callers take the built view from getRootView.
 */
package com.mellevia.sdk.moduel.pay;

import android.app.Activity;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.mellevia.sdk.local.LocalConfig;
import com.mellevia.sdk.utils.LogUtils;
import com.mellevia.sdk.utils.ResourceUtils;

/**
 * 选择支付类型dialog
 */
public class PaySelectTypeDialog {
	/** Activity */
	private Activity activity;
	private View rootView;
	private ListView listView;
	private View footerView;
	/**
	 * Read with get(position), so the keys are expected to be list positions 0, 1, 2 and so on; a
	 * missing key yields 0.
	 */
	private SparseIntArray payTypes;
	/**
	 * The type whose row shows the check mark. It is compared with values from payTypes, not with
	 * positions.
	 */
	private int selectedType;
	/**
	 * May be null; each notification checks it first.
	 */
	private PayTypeListener listener;
	private PayTypeAdapter adapter;
	private AnimationSet animation;
	// 是否显示隐藏起来的支付方式
	private boolean showAll = false;

	public PaySelectTypeDialog(Activity activity, SparseIntArray payTypes, int selectedType, PayTypeListener listener) {
		this.activity = activity;
		this.payTypes = payTypes;
		this.selectedType = selectedType;
		this.listener = listener;
		this.rootView = LayoutInflater.from(this.activity).inflate(ResourceUtils.getLayoutId(this.activity,
				"cw_dialog_newpay_selecttype"), null);
		// Must run after rootView is inflated, because setupViews looks up the list inside it.
		setupViews();
	}

	private int getResIdentifier(String name) {
		return ResourceUtils.getId(activity, name);
	}

	private void setupViews() {
		// 更多的布局初始化和逻辑
		footerView = LayoutInflater.from(activity).inflate(ResourceUtils.getLayoutId(activity, "cw_dialog_newpay_selecttype_foot"),
				null);
		// Sets showAll before notifyDataSetChanged so that getCount returns the full size when the
		// list redraws.
		footerView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showAll = true;
				adapter.notifyDataSetChanged();
				refreshFooter();
			}
		});
		// Loaded before the first refreshFooter call, which plays this animation whenever the
		// footer is visible.
		animation = (AnimationSet) AnimationUtils.loadAnimation(activity,
				ResourceUtils.getAnimId(activity, "cw_pay_exposed"));
		refreshFooter();
		listView = (ListView) ResourceUtils.findViewById(rootView, getResIdentifier("ch_layout_new_pay_select_type_list"));
		// In collapsed mode the adapter reports two rows, so the footer sits at position 2, which
		// is the position the item listener treats as expand.
		listView.addFooterView(footerView);
		adapter = new PayTypeAdapter();
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				LogUtils.log(position + "..." + showAll);
				// 折叠状态下第三项为“更多”
				if (!showAll && position == 2) {
					showAll = true;
					adapter.notifyDataSetChanged();
					refreshFooter();
				} else {
					// The position is used as the payTypes key. For example, position 1 with
					// payTypes {0:2, 1:27} selects 27.
					selectedType = payTypes.get(position);
					adapter.notifyDataSetChanged();
					if (listener != null) {
						listener.onPayTypeSelected(selectedType);
					}
				}
			}
		});
	}

	/**
	 * Hides the footer once the list is expanded, or when there are two or fewer types and nothing
	 * is hidden; otherwise it plays the reveal animation and shows the footer. With 3 types
	 * collapsed the footer is shown; with 2 it is hidden.
	 */
	private void refreshFooter() {
		if (showAll) {
			footerView.clearAnimation();
			footerView.setVisibility(View.GONE);
			return;
		}
		if (!showAll && payTypes.size() <= 2) {
			footerView.clearAnimation();
			footerView.setVisibility(View.GONE);
			return;
		} else {
			footerView.startAnimation(animation);
			footerView.setVisibility(View.VISIBLE);
		}
	}

	// 适配器
	private class PayTypeAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			LogUtils.log((payTypes == null ? 0 : payTypes.size()) + ".....");
			if (payTypes == null) {
				return 0;
			} else {
				// A collapsed list shows at most two rows. With 4 types, showAll false gives 2 and
				// showAll true gives 4.
				if (payTypes.size() > 2 && !showAll) {
					return 2;
				}
				return payTypes.size();
			}
		}

		@Override
		public Object getItem(int position) {
			return payTypes.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// Rows are recycled: a new row inflates the item layout and caches its views in a
			// ViewHolder tag, and a reused row reads them back.
			ViewHolder holder = null;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(activity).inflate(
						ResourceUtils.getLayoutId(activity, "cw_dialog_newpay_selecttype_item"), null);
				holder.icon = (ImageView) ResourceUtils.findViewById(convertView,
						getResIdentifier("ch_icon_pay_type"));
				holder.checkMark = (ImageView) ResourceUtils.findViewById(convertView,
						getResIdentifier("ch_dialog_pay_select_type_img"));
				holder.nameText = (TextView) ResourceUtils.findViewById(convertView,
						getResIdentifier("ch_dialog_pay_select_type_name"));
				holder.descText = (TextView) ResourceUtils.findViewById(convertView,
						getResIdentifier("ch_dialog_pay_select_type_des"));
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			int type = payTypes.get(position);
			// Types 25 and 26 share one look. A type outside these cases leaves the row's icon and
			// texts as they were.
			switch (type) {
				case 2:
					holder.icon.setImageResource(ResourceUtils.getDrawableId(activity,
							"cw_dialog_pay_alipay_small"));
					holder.nameText.setText("支付宝");
					holder.descText.setVisibility(View.GONE);
					break;
				case 25:
				case 26:
					holder.descText.setVisibility(View.GONE);
					holder.nameText.setText("微信");
					holder.icon
							.setImageResource(ResourceUtils.getDrawableId(activity, "cw_dialog_pay_wechat_small"));
					break;
				case 27:
					holder.descText.setVisibility(View.VISIBLE);
					holder.nameText.setText("玛雅币");
					holder.icon.setImageResource(ResourceUtils.getDrawableId(activity, "cw_dialog_pay_myb_small"));
					// The balance is read from LocalConfig each time the row is drawn.
					holder.descText.setText("(剩余" + LocalConfig.getInstance().getCoinInfo().getBalance() + "个)");
					break;
			}

			// INVISIBLE rather than GONE keeps the row's layout the same whether or not it is
			// checked.
			if (selectedType == type) {
				holder.checkMark.setVisibility(View.VISIBLE);
			} else {
				holder.checkMark.setVisibility(View.INVISIBLE);
			}
			// Each row gets its own click listener, which makes the same selection for this
			// position as the list's item listener.
			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					LogUtils.log("..setOnClickListener." + position);
					selectedType = payTypes.get(position);
					adapter.notifyDataSetChanged();
					if (listener != null) {
						listener.onPayTypeSelected(selectedType);
					}
				}
			});
			return convertView;
		}

		private class ViewHolder {
			ImageView icon;
			TextView nameText;
			TextView descText;
			ImageView checkMark;
		}
	}

	public View getRootView() {
		return rootView;
	}

	public void setRootView(View rootView) {
		this.rootView = rootView;
	}
}
