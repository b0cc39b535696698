/*
 * Extends ChildAdapter, always in non-diary mode, so picks go to RestorePictureStatusUtil. Only
 * position 0 differs: its tap calls the HandlerInvokingCamera callback instead of selecting a
 * picture.
 */
package com.drametro.parent.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;

import com.drametro.parent.unicom.R;

import java.util.List;

/**
 * The recent camera pictures: entry 0 ("default") is the camera tile, which calls back to take a
 * picture; the others are chosen as in ChildAdapter, up to 9.
 */
public class RecentPhotoAdapter extends ChildAdapter {

	public interface HandlerInvokingCamera {
		void onClickInvokingCamera();
	}

	private HandlerInvokingCamera invokingCamera;

	public RecentPhotoAdapter(Context context, List<String> imgPaths, GridView gridImage, Button confirmButton,
			HandlerInvokingCamera invokingCamera) {
		super(context, imgPaths, gridImage, confirmButton, false);
		this.invokingCamera = invokingCamera;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (position > 0) {
			// Later positions use ChildAdapter's cell, which reuses convertView only when it
			// carries a ViewHolder tag.
			return super.getView(position, convertView, parent);
		}
		// The camera tile is inflated on every bind and never takes convertView.
		View camera = LayoutInflater.from(getContext()).inflate(R.layout.grid_carema_item, parent, false);
		camera.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				invokingCamera.onClickInvokingCamera();
			}
		});
		return camera;
	}
}
