/*
 * Lists the user's delivery addresses and edits them in a form on the same screen. The list is
 * fetched on create, and each reply rebuilds addrList and, from it, one text row per address, so a
 * tapped position indexes addrList directly. Tapping a row opens the form filled from that
 * address, and the add button opens it empty. Save sends updateAddr or addAddr depending on
 * editing; a successful save hides the form and fetches the list again.
 */
package com.solvanex.duobao.ui.setting;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.solvanex.duobao.base.MessageType.UserMsg;
import com.solvanex.duobao.R;
import com.solvanex.duobao.base.BaseActivity;
import com.solvanex.duobao.model.AddrItem;
import com.solvanex.duobao.model.AddrlistResult;

import java.util.ArrayList;

public class AddressMgrActivity extends BaseActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener {
	private ArrayList<AddrItem> addrList = new ArrayList<AddrItem>();
	/** One text row per address, in addrList's order. */
	private ArrayAdapter<String> adapter;
	private View form;
	private EditText etName, etMobile, etAddress;
	/** The address being edited; null while adding. */
	private AddrItem editing;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_address_mgr);
		((TextView) findViewById(R.id.top_text_center)).setText(R.string.addr_mgr);
		findViewById(R.id.top_back).setOnClickListener(this);
		findViewById(R.id.top_back).setVisibility(View.VISIBLE);

		ListView listView = (ListView) findViewById(R.id.lv_addr);
		adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		form = findViewById(R.id.layout_addr_form);
		etName = (EditText) findViewById(R.id.et_addr_name);
		etMobile = (EditText) findViewById(R.id.et_addr_mobile);
		etAddress = (EditText) findViewById(R.id.et_addr_address);
		findViewById(R.id.btn_add_addr).setOnClickListener(this);
		findViewById(R.id.btn_save_addr).setOnClickListener(this);

		showProgressDialog();
		mUserLogic.getAddrList();
	}

	@Override
	protected void handleStateMessage(Message msg) {
		super.handleStateMessage(msg);
		switch (msg.what) {
		case UserMsg.GET_ADDR_LIST_SUCCESS:
			cancelProgressDialog();
			if (msg.obj != null) {
				addrList.clear();
				// addrList is replaced as a whole, so no stale entries from an earlier fetch
				// remain.
				addrList.addAll(((AddrlistResult) msg.obj).list);
				adapter.clear();
				for (AddrItem a : addrList)
					adapter.add(a.contactName + "  " + a.contactMobile + "\n" + a.contactAddress);
			}
			break;
		case UserMsg.GET_ADDR_LIST_ERROR:
			cancelProgressDialog();
			break;
		case UserMsg.ADD_ADDR_SUCCESS:
		case UserMsg.UPDATE_ADDR_SUCCESS:
			showToast(getString(R.string.scr_save_success));
			form.setVisibility(View.GONE);
			// The progress dialog opened by save is not cancelled here; it stays up until the list
			// reply cancels it.
			mUserLogic.getAddrList();
			break;
		case UserMsg.ADD_ADDR_ERROR:
		case UserMsg.UPDATE_ADDR_ERROR:
			// On error the form stays open with the typed values, so the user can retry.
			cancelProgressDialog();
			toastMsg(msg);
			break;
		}
	}

	private void openForm(AddrItem item) {
		// A null item switches the form to add mode and empties the fields.
		editing = item;
		etName.setText(item == null ? "" : item.contactName);
		etMobile.setText(item == null ? "" : item.contactMobile);
		etAddress.setText(item == null ? "" : item.contactAddress);
		form.setVisibility(View.VISIBLE);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		openForm(addrList.get(position));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_back:
			finish();
			break;
		case R.id.btn_add_addr:
			openForm(null);
			break;
		case R.id.btn_save_addr:
			String name = etName.getText().toString().trim();
			String mobile = etMobile.getText().toString().trim();
			String address = etAddress.getText().toString().trim();
			// All three fields are required after trimming, so "  " counts as empty.
			if (name.length() == 0 || mobile.length() == 0 || address.length() == 0) {
				showToast(getString(R.string.scr_input_full));
				break;
			}
			// Editing keeps the item's other fields (contactID, areas, zip, default).
			AddrItem item = editing != null ? editing : new AddrItem();
			// When editing, these assignments change the instance held in addrList itself, and its
			// row text only updates when the list is fetched again.
			item.contactName = name;
			item.contactMobile = mobile;
			item.contactAddress = address;
			showProgressDialog();
			if (editing != null)
				mUserLogic.updateAddr(item);
			else
				mUserLogic.addAddr(item);
			break;
		}
	}
}
