/*
 * Runs checkout for the cart items passed in through PassValueUtil. It submits them, lists them
 * with a total once the submit result arrives, and lets the user pay by account balance, Alipay,
 * WeChat Pay, or balance plus one of the other two. payType holds the current choice: clicks, the
 * balance checkbox and the Alipay checkbox listener change it, and checkPay and the order-reply
 * handler read it. Server replies come back to handleStateMessage, which chains each step: payment
 * order, then Alipay or a WeChat request, then doPaysuccess, which clears the cart, broadcasts the
 * purchase and closes the page.
 */
package com.solvanex.duobao.ui.goods;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.solvanex.duobao.base.MessageType.GoodsMsg;
import com.solvanex.duobao.base.MessageType.UserMsg;
import com.solvanex.duobao.R;
import com.solvanex.duobao.base.BaseActivity;
import com.solvanex.duobao.base.MessageCenter;
import com.solvanex.duobao.common.ClientConfig;
import com.solvanex.duobao.component.alipay.AliUtils;
import com.solvanex.duobao.component.alipay.PayResult;
import com.solvanex.duobao.component.view.dialog.ConfirmDialog;
import com.solvanex.duobao.model.CartItem;
import com.solvanex.duobao.model.OrderItem;
import com.solvanex.duobao.model.SubmitCartResult;
import com.solvanex.duobao.ui.setting.AddressMgrActivity;
import com.solvanex.duobao.util.PassValueUtil;
import com.solvanex.duobao.util.StringUtil;
import com.solvanex.duobao.util.Util;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.tencent.mm.sdk.modelpay.PayReq;

import java.util.ArrayList;

/**
 * 支付页
 * 
 */
public class PayActivity extends BaseActivity implements
		View.OnClickListener {

	/**
	 * Key that onCreate uses to read the cart list to pay for from PassValueUtil.
	 */
	public static final String KEY_PAY_CARTS = "key_pay_carts";
	private ArrayList<CartItem> cartList = new ArrayList<CartItem>();
	private LinearLayout goodsLayout;
	private TextView tv_totalPrice;
	private TextView tv_otherPrice;
	private View toggleLayout;
	private ImageView toggleImage;
	/**
	 * Number of cart rows shown while the list is collapsed; if the cart has no more items than
	 * this, the toggle is hidden.
	 */
	private final int FixedLine = 3;
	/**
	 * Whether every cart row is listed; the more/less toggle flips it and then setGoodView
	 * rebuilds the list.
	 */
	private boolean FullShow = false;

	TextView tv_yue;
	View viewOther; // 其他支付
	View viewOtherTip; // 其他支付提示
	CheckBox checkBox; // 是否使用余额 
	View layoutAlipay; // 布局： 支付宝支付
	CheckBox cbAlipay; // 是否使用支付宝
	View layoutWxpay; // 布局： 微信支付
	CheckBox cbWxpay; // 是否使用微信支付
	/**
	 * Null means no method is chosen, and checkPay then asks the user to pick one.
	 */
	private String payType; //支付方式 weixinpay alipay money
	/**
	 * Formatted total from setGoodView. It is sent as the amount for Alipay and WeChat orders and
	 * shown as the outstanding amount when balance is not used.
	 */
	private String price_sum;
	/**
	 * Sum of buyNum over all cart items, including rows hidden while collapsed. The code prices
	 * each unit at one, so this is also the amount due.
	 */
	private int sum;
	/**
	 * Also passed to getPayOrder. It decides whether the outstanding amount shows the full total
	 * or the total minus the balance.
	 */
	private boolean useBalance;// 是否使用余额
	
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pay);
		// Views are bound before the cart submit so the result handler can fill them.
		initView();

		ArrayList<CartItem> obj = (ArrayList<CartItem>) PassValueUtil.getValue(
				KEY_PAY_CARTS, true);
		// Without a passed cart nothing is submitted and the list stays empty.
		if (obj != null) {
			cartList.addAll(obj);
			showProgressDialog();
			// The reply arrives in handleStateMessage as SUBMIT_CART_SUCCESS or SUBMIT_CART_ERROR;
			// the success case builds the list.
			mGoodsLogic.submitCart(cartList);
		}
	}

	private void initView() {
		((TextView) findViewById(R.id.top_text_center))
				.setText(R.string.title_activity_cashier_order);
		findViewById(R.id.top_back).setOnClickListener(this);
		findViewById(R.id.top_back).setVisibility(View.VISIBLE);

		// 商品列表
		goodsLayout = (LinearLayout) findViewById(R.id.goods_layout);
		tv_totalPrice = (TextView) findViewById(R.id.total_price);
		toggleLayout = findViewById(R.id.fl_check_more);
		toggleImage = (ImageView) findViewById(R.id.fl_check_more_iv);
		
		// 余额
		tv_yue = (TextView) findViewById(R.id.tv_yue2);
		checkBox = (CheckBox) findViewById(R.id.cb_yue);
		viewOther = findViewById(R.id.layout_otherpay);
		viewOtherTip = findViewById(R.id.layout_otherpay_tip);
		tv_otherPrice = (TextView)findViewById(R.id.other_price);
		
		toggleLayout.setOnClickListener(this);
		
		layoutAlipay = findViewById(R.id.rl_pay_ali);
		cbAlipay = (CheckBox) findViewById(R.id.cb_ali);
		layoutWxpay = findViewById(R.id.rl_pay_wx);
		
		cbWxpay = (CheckBox) findViewById(R.id.cb_wx);

		// 确认下订单
		findViewById(R.id.btn_confirm_to_pay).setOnClickListener(this);
		layoutAlipay.setOnClickListener(this);
		layoutWxpay.setOnClickListener(this);
		
		// Unchecking clears payType only while it still reads "alipay", so when setPayType clears
		// this box after WeChat is picked, the WeChat choice survives.
		cbAlipay.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isChecked)
					payType = "alipay";
				else if("alipay".equals(payType))
					payType = null;
			}
		});
		
		// 初始化余额
		tv_yue.setText(String.format(getString(R.string.can_used_balance_str),
				StringUtil.formatTwoPoint(Util.getUserInfo().balance)));
		// With no positive balance, the balance row gets no click handler and the checkbox is
		// locked unchecked, so the balance path stays off.
		if (Util.getUserInfo().balance > 0) {
			findViewById(R.id.rl_yue).setOnClickListener(this);
		} else {
			findViewById(R.id.rl_yue).setEnabled(false);
			checkBox.setChecked(false);
			checkBox.setEnabled(false);
		}
		
		// This listener is registered after the setChecked(false) above, so that call does not
		// fire it.
		checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if(isChecked){
					useBalance = true;
					// 余额能支付
					if (Util.getUserInfo().balance >= sum) {
						payType = "money";
						viewOther.setVisibility(View.GONE);
						viewOtherTip.setVisibility(View.GONE);
					}else{
						payType = "alipay";
						setPayType();
						viewOther.setVisibility(View.VISIBLE);
						viewOtherTip.setVisibility(View.VISIBLE);
						tv_otherPrice.setText(StringUtil.formatTwoPoint(sum - Util.getUserInfo().balance));
					}
				}else{
					// Turning balance off clears any chosen method and shows the full total as
					// outstanding.
					useBalance = false;
					payType = null;
					setPayType();
					viewOther.setVisibility(View.VISIBLE);
					viewOtherTip.setVisibility(View.VISIBLE);
					tv_otherPrice.setText(price_sum);
				}
			}
		});
	}

	/**
	 * Both boxes are cleared first so at most the one matching payType ends up checked. Clearing
	 * the Alipay box nulls payType through its listener, so payType is kept aside meanwhile.
	 */
	private void setPayType(){
		String type = payType;
		cbAlipay.setChecked(false);
		cbWxpay.setChecked(false);
		payType = type;
		if("alipay".equals(payType))
			cbAlipay.setChecked(true);
		else if("weixinpay".equals(payType))
			cbWxpay.setChecked(true);
	}
	
	/**
	 * Rebuilds the cart rows and totals, both when the submit result arrives and on each toggle
	 * press. With five items and FullShow false, size becomes 3, so three rows are inflated, yet
	 * all five items count toward sum.
	 */
	private void setGoodView() {
		int size = cartList.size();
		toggleImage.setImageResource(FullShow ? R.mipmap.arrow_up
				: R.mipmap.cart_more);
		if (size <= FixedLine) {
			toggleLayout.setVisibility(View.GONE);
		} else if (FullShow == false) {
			size = FixedLine;
		}
		// Old rows are removed so repeated toggling does not duplicate them.
		goodsLayout.removeAllViews();

		// 添加商品
		sum = 0;
		for (int i = 0; i < cartList.size(); i++) {
			CartItem cart = cartList.get(i);
			if (i < size) {
				View itemView = LayoutInflater.from(this).inflate(
						R.layout.item_cart_goods_pay, null);
				ImageView img = (ImageView) itemView.findViewById(R.id.img);
				TextView title = (TextView) itemView.findViewById(R.id.title);
				TextView price = (TextView) itemView.findViewById(R.id.price);
				ImageLoader.getInstance().displayImage(cart.goodsPic, img);
				title.setText(cart.goodsName);
				// The row price equals buyNum: buyNum 3 gives "3人次/¥ " followed by 3 passed
				// through formatTwoPoint.
				String str = cart.buyNum + "人次/\u00a5 "
						+ StringUtil.formatTwoPoint(cart.buyNum);
				price.setText(str);
				goodsLayout.addView(itemView);
			}
			sum += cart.buyNum;
		}
		price_sum = StringUtil.formatTwoPoint(sum);
		tv_totalPrice.setText(price_sum);
		// Keeps the outstanding amount in step with the balance choice after each rebuild.
		tv_otherPrice.setText(useBalance ? StringUtil.formatTwoPoint(sum - Util.getUserInfo().balance) : price_sum);
	}

	/**
	 * Reply from the cart submit; its paycode is what account payment sends.
	 */
	SubmitCartResult submitCartResult;

	/**
	 * Handles replies from the goods and user logic and the payment results. Most cases close the
	 * progress dialog opened when their request started.
	 */
	@Override
	protected void handleStateMessage(Message message) {
		super.handleStateMessage(message);
		switch (message.what) {

		/************** 加入购物车--start **************/
		case GoodsMsg.SUBMIT_CART_SUCCESS:
			cancelProgressDialog();
			if (message.obj != null) {
				submitCartResult = (SubmitCartResult) message.obj;
				setGoodView();
			}
			break;
		case GoodsMsg.SUBMIT_CART_ERROR:
			cancelProgressDialog();
			break;
		/************** 加入购物车--end **************/

		/************* 获取支付订单--start *************/
		case UserMsg.GET_PAYORDER_SUCCESS:
			cancelProgressDialog();
			if(message.obj != null){
				OrderItem order = (OrderItem)message.obj;
				// The branch follows payType as it stands when the order reply arrives.
				if("alipay".equals(payType)){
					//支付宝支付
					String orderInfo = AliUtils.getOrderInfo(AliUtils.getSubject(cartList), AliUtils.getBody(cartList), String.valueOf(order.money), order.orderCode);
					AliUtils.doAlipay(this, orderInfo,getHandler());
				}else if("weixinpay".equals(payType)){
					// WeChat needs a second request; its PayReq comes back as
					// REQUEST_WEIXINPAY_SUCCESS.
					mUserLogic.requestWxPay(Util.getCartSubmitStr(cartList), "shop", AliUtils.getSubject(cartList), order.orderCode);
				}
			}
			
			break;
		case UserMsg.GET_PAYORDER_ERROR:
			cancelProgressDialog();
			break;
		/************* 获取支付订单--end **************/
			
		/************* 账号支付--start **************/
		case UserMsg.PAY_ACCOUNT_SUCCESS:
			cancelProgressDialog();
			doPaysuccess();
			break;
		case UserMsg.PAY_ACCOUNT_ERROR:
			cancelProgressDialog();
			break;
		/************* 账号支付--end **************/	
			
		case 1109:{
			cancelProgressDialog();
			// Parses the result string carried in message.obj.
			PayResult payResult = new PayResult((String) message.obj);

			// 支付宝返回此次支付结果
			payResult.getResult();
			String resultStatus = payResult.getResultStatus();

			// 判断resultStatus 为“9000”则代表支付成功
			if (TextUtils.equals(resultStatus, "9000")) {
				doPaysuccess();
			} else {
				// “8000”代表支付结果还在等待确认
				if (TextUtils.equals(resultStatus, "8000")) {
					Toast.makeText(this, "支付结果确认中", Toast.LENGTH_SHORT).show();

				} else {
					// 其他值就可以判断为支付失败
					Toast.makeText(this, "支付失败", Toast.LENGTH_SHORT).show();

				}
			}
			break;
		}
		case UserMsg.REQUEST_WEIXINPAY_SUCCESS:{
			cancelProgressDialog();
			if(message.obj == null)
			return;
			    PayReq req = (PayReq) message.obj;
				// Hands the request to the WeChat API; completion arrives later as
				// WEIXIN_PAY_SUCCESS.
				mUserLogic.getWxapi().sendReq(req);
			break;
		}
		case UserMsg.REQUEST_WEIXINPAY_ERROR:{
			cancelProgressDialog();
			break;
		}
			
		case UserMsg.WEIXIN_PAY_SUCCESS:{
			doPaysuccess();
			break;
		}
		default:
			break;
		}
	}

	/**
	 * Shared by account, Alipay and WeChat success. It clears the cart via Util.deleteAllCart,
	 * tells other screens through MessageCenter, then closes this page.
	 */
	void doPaysuccess() {
		Util.deleteAllCart();
		Toast.makeText(this, "支付成功", Toast.LENGTH_SHORT).show();
		MessageCenter.getInstance().sendEmptyMessage(UserMsg.BUY_CART_SUCCESS);

		finish();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_back:
			finish();
			break;
		case R.id.btn_confirm_to_pay:
			checkPay();
			break;
		case R.id.fl_check_more:
			FullShow = !FullShow;
			setGoodView();
			break;
			
		case R.id.rl_yue:
			// Toggling fires the checkbox listener, which runs the balance logic.
			checkBox.toggle();
			break;
		case R.id.rl_pay_ali:
			// payType is set first because setPayType restores it and checks the matching box from
			// it.
			payType = "alipay";
			setPayType();
			break;
		case R.id.rl_pay_wx:
			payType = "weixinpay";
			setPayType();
			break;
		default:
			break;
		}
	}

	ConfirmDialog confirmDialog;

	/**
	 * Payment needs an address: while the has_addr flag is false, it only shows a dialog pointing
	 * to the address manager. Otherwise Alipay and WeChat first request a payment order, and
	 * balance-only payment uses the cart submit's paycode.
	 */
	void checkPay() {
		if (!ClientConfig.getBoolean("has_addr", false)) {
			// The dialog is created once and reused on later taps.
			if (confirmDialog == null) {
				confirmDialog = new ConfirmDialog(this);
			}

			confirmDialog.setSingle(true);
			confirmDialog.setContent(getString(R.string.prefect_address));
			confirmDialog.setCallBack(new ConfirmDialog.DialogCallBack() {
				@Override
				public void onSure() {
					Intent i = new Intent(PayActivity.this,
							AddressMgrActivity.class);
					startActivity(i);
				}

				@Override
				public void onCancel() {

				}
			});
			confirmDialog.show();
		}else if("alipay".equals(payType) || "weixinpay".equals(payType)){
			showProgressDialog();
			mUserLogic.getPayOrder("shop",payType,price_sum,useBalance);
		}else if("money".equals(payType)){
			// paycode comes from the cart submit response, so nothing is paid until that response
			// has arrived.
			if (submitCartResult != null) {
				showProgressDialog();
				mUserLogic.payByAccount(submitCartResult.paycode);
			}
		}else
			showToast(getString(R.string.please_choose_pay_type));
	}
}
