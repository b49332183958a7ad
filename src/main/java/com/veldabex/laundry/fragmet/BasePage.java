/*
 * Base for list pages shown as fragments: the constructor builds the page's view through the
 * subclass's initView at once, and subclasses send requests through executeRequest, which
 * RSA-encrypts parameter values with the public key from resources and queues a request to the
 * base URL plus a path. A failed request closes the progress dialog, reports the error and then
 * calls the requestFailed hook. The page itself is the default success listener.
 */
package com.veldabex.laundry.fragmet;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.veldabex.laundry.R;
import com.veldabex.laundry.util.RSAUtils;
import com.veldabex.laundry.view.CustomProgressDialog;
import com.veldabex.laundry.vollery.RequestManager;
import com.veldabex.laundry.vollery.VolleyErrorHelper;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public abstract class BasePage extends Fragment implements
		Response.Listener<String> {
	protected View view;
	protected Context ct;
	public boolean isLoadSuccess = false;
	private CustomProgressDialog progressDialog = null;

	/**
	 * initView runs inside this constructor, before the subclass's field initializers and
	 * constructor body, so initView must not rely on initialized subclass fields, and subclass
	 * fields it assigns must have no initializer or they would be reset afterwards.
	 */
	public BasePage(Context ct) {
		this.ct = ct;
		LayoutInflater inflater = (LayoutInflater) ct
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		view = initView(inflater);

	}

	public View getRootView() {
		return view;
	}

	public abstract View initView(LayoutInflater inflater);


	public abstract void refreshData(String type);

	public abstract void initData();

	/**
	 * Puts each key with its encrypted value into a new map and sends it with this page's
	 * onResponse as the listener; a null map sends no parameters.
	 */
	protected void executeRequest(String url, Map<String, String> map) {
		Map<String, String> newMap = new HashMap<String, String>();
		if (map != null) {
			Iterator<String> itor = map.keySet().iterator();
			while (itor.hasNext()) {
				String key = itor.next();
				String value = map.get(key);
				newMap.put(
						key,
						RSAUtils.encrypt(
								value,
								ct.getResources().getString(
										R.string.interface_rsa_public_key)));
			}
		}
		RequestManager.addRequest(this,
				ct.getResources().getString(R.string.baseurl) + url, newMap,
				this, errorListener());
	}

	/**
	 * Same as above with a caller-given listener; a value whose encryption returns null is sent as
	 * plain text.
	 */
	protected void executeRequest(String url, Map<String, String> map,
			Response.Listener<String> resultListener) {
		Map<String, String> newMap = new HashMap<String, String>();
		if (map != null) {
			Iterator<String> itor = map.keySet().iterator();
			while (itor.hasNext()) {
				String key = itor.next();
				String value = map.get(key);
				if (RSAUtils.encrypt(
						value,
						ct.getResources().getString(
								R.string.interface_rsa_public_key)) != null) {
					newMap.put(
							key,
							RSAUtils.encrypt(
									value,
									ct.getResources().getString(
											R.string.interface_rsa_public_key)));
				} else {
					newMap.put(key, value);
				}
			}
		}
		RequestManager.addRequest(this,
				ct.getResources().getString(R.string.baseurl) + url, newMap,
				resultListener, errorListener());
	}

	//显示加载视图
	protected void showProgressDialog() {
		// Creates the dialog once and reuses it; message and outside-touch setting are reapplied
		// on every show.
		if (progressDialog == null) {
			progressDialog = CustomProgressDialog.createDialog(ct);
		}

		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.setMessage(ct.getString(R.string.LoadContent));
		progressDialog.show();
	}

	//关闭 加载界面
	protected void closeProgressDialog() {
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
	}

	protected Response.ErrorListener errorListener() {
		return new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				closeProgressDialog();
				VolleyErrorHelper.getMessage(error, ct);
				// Runs after the dialog is closed and the error reported, so a page can end its
				// pull gesture here.
				requestFailed();
			}
		};

	}

	/** Called after a request fails; a page ends its list's refresh here. */
	protected void requestFailed() {
	}

}
