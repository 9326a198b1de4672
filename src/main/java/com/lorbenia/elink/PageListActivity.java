/*
 * Activity that shows layout_page_edit, runs ButterKnife binding on itself and then calls
 * SysUtils.hideStatusBarNavigationBar.
 */
package com.lorbenia.elink;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.ButterKnife;

import com.lorbenia.elink.utils.SysUtils;

public class PageListActivity extends AppCompatActivity
{
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_page_edit);
    // Binding must follow setContentView, because it searches the views that call installs.
    ButterKnife.bind(this);
		SysUtils.hideStatusBarNavigationBar(this);
	}
}
