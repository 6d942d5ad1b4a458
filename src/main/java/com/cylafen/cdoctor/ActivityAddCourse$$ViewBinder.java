/*
 * ButterKnife binder that finds the required title_text view, casts it and assigns it to
 * mTitleText on an ActivityAddCourse; unbind sets that field back to null.
 */
package com.cylafen.cdoctor;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

public class ActivityAddCourse$$ViewBinder<T extends com.cylafen.cdoctor.ActivityAddCourse>
	implements ButterKnife.ViewBinder<T> {


	@Override
	public void bind(final ButterKnife.Finder finder, final T target, Object source) {
		View view;
		view = finder.findRequiredView(source, R.id.title_text, "field 'mTitleText'");
		target.mTitleText = finder.castView(view, R.id.title_text, "field 'mTitleText'");
	}

	@Override
	public void unbind(final T target) {
		target.mTitleText = null;
	}

}
