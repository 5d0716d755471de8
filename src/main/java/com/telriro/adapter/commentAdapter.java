/*
 * Binds one comment row from the inherited data list: the poster's name, the time of mDt in the
 * given pattern, a floor label counted from 1, the text, and the avatar through the inherited
 * imageLoader.
 */
package com.telriro.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.telriro.zmxyonline.R;
import com.umeng.socialize.bean.UMComment;

import java.util.List;

/**
 * Plain comment rows: avatar, name, date, floor and text. The list, paging time and avatar
 * loading are those of commentPZAdapter; only the row differs.
 */
public class commentAdapter extends commentPZAdapter {

	public commentAdapter(Context context, List<UMComment> data) {
		super(context, data);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Every field below is set on each bind, so a recycled row never keeps another comment's
		// text or picture.
		if (convertView == null) {
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.comment_listitem, null);
		}
		UMComment comment = data.get(position);
		((TextView) convertView.findViewById(R.id.name)).setText(comment.mUname);
		((TextView) convertView.findViewById(R.id.date)).setText(
				transferLongToDate("MM/dd/yyyy HH:mm:ss", comment.mDt));
		((TextView) convertView.findViewById(R.id.lou)).setText((position + 1) + "楼");
		((TextView) convertView.findViewById(R.id.content)).setText(comment.mText);
		NetworkImageView img = (NetworkImageView) convertView.findViewById(R.id.image);
		img.setDefaultImageResId(R.drawable.umeng_socialize_default_avatar);
		String imgUrl = comment.mUserIcon == null ? "" : comment.mUserIcon;
		img.setImageUrl(imgUrl.equals("") || imgUrl.equals("http://fake_icon") ? null : imgUrl, imageLoader);
		return convertView;
	}
}
