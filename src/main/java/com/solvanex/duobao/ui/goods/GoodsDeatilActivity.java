/*
 * Shows the detail screen for one goods code, reading the code ID, goods ID and display mode from
 * the intent in onCreate. getDetail asks mGoodsLogic for the data, and handleStateMessage receives
 * the success message, stores the GoodDetailResult in detailResult and calls setupView to show the
 * panels that suit the mode. Mode 1 shows an announced result with the gainer and their codes.
 * Mode 2 also runs a countdown fed by GOOD_COUNTDOWN messages, which arrive through the static
 * ClientService.detailHandler; when it reaches zero the activity switches itself to mode 1 and
 * reloads after a delay. Any other mode shows the buyable goods with shop and cart buttons.
 */
package com.solvanex.duobao.ui.goods;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solvanex.duobao.base.MessageType.ClientMsg;
import com.solvanex.duobao.base.MessageType.GoodsMsg;
import com.solvanex.duobao.R;
import com.solvanex.duobao.base.BaseActivity;
import com.solvanex.duobao.component.service.ClientService;
import com.solvanex.duobao.component.view.ParticipationNumBig;
import com.solvanex.duobao.component.view.TipViewPager;
import com.solvanex.duobao.model.BuyRecordItem;
import com.solvanex.duobao.model.CartItem;
import com.solvanex.duobao.model.GoodDetailResult;
import com.solvanex.duobao.ui.MainActivity;
import com.solvanex.duobao.ui.adapter.GoodDetailPagerAdapter;
import com.solvanex.duobao.ui.share.GoodShareActivity;
import com.solvanex.duobao.util.CountDownUtil;
import com.solvanex.duobao.util.PassValueUtil;
import com.solvanex.duobao.util.Util;
import com.nostra13.universalimageloader.core.ImageLoader;

import de.hdodenhof.circleimageview.CircleImageView;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;

/**
 * Views are looked up once in initView and are only filled in after data arrives, so every handler
 * that reads detailResult depends on a success message having come first.
 */
public class GoodsDeatilActivity extends BaseActivity implements View.OnClickListener{
	private View view_previous_gainer;
	private ImageView nGoodImg;
	private TextView nGoodName;
	private TextView nGoodPrice;		
	private ParticipationNumBig nParticipation;
	private TipViewPager viewPager;
	private CircleImageView nLastHead;
	private TextView nLastName;
	private TextView nLastAddr;
	private TextView nLastAnnounTime;
	private TextView nLastShopTime;
	private TextView nLastAnnounCode;
	private PtrClassicFrameLayout ptrClassicFrameLayout;
	private TextView gainCode;
	private TextView gainDetailBuycout;
	private TextView gainDetailBuyTime;
	private LinearLayout gainCodesLinearLayout;
	private View gainCodesMore;
	private View view_calculating;
	private View view_countdown;
	private TextView tvCountMin;
	private TextView tvCountSec;
	private TextView tvCountMsec; 
	private View view_gainer_detail;
	private View gainCodeLayout;
	private TextView tv_cart_count;
	private ImageView gainer_detail_goodimg;
	private ImageView gainer_detail_head;
	private TextView gainer_detail_name;
	private TextView gainer_detail_addr;
	private TextView gainer_detail_annoucetime;
	private TextView gainer_detail_shoptime;
	private View gainCodeDetailLayout;
	private View view_good_state;
	private View view_good_content;
	private View view_cart;
	private View view_bottom_layout;
	private Button btnShop;
	private Button btnCart;
	private Button btnNext;
	private GoodDetailPagerAdapter adapter;
	/**
	 * Private message code that only this class sends to its own handler, once the countdown ends.
	 */
	private final int MSG_REQUEST_RESULT = 20160103;
	/**
	 * Delay in milliseconds, passed to sendEmptyMessageDelayed, before the announced details are
	 * requested.
	 */
	private final long TIME_DELAY = 5000;
	/**
	 * Mode 1 is an announced result and mode 2 a countdown; 0 (the intent default) and any other
	 * value show the buyable goods. finish resets it to 0.
	 */
	private int detailMode;
	/**
	 * Zero means no code was passed, and getDetail then sends no request.
	 */
	private int codeID;
	private int goodID;
	private GoodDetailResult detailResult;
	public static final String DETAIL_CODEID = "detail_codeid";
	public static final String DETAIL_GOODID = "detail_goodid";
	public static final String DETAIL_MODE = "detail_mode";
	/**
	 * Codes of the first buy record only, cleared and refilled on each setupView in mode 1.
	 */
	ArrayList<String> rnoList = new ArrayList<String>();
	/**
	 * Twelve codes fill the three rows of four that setRNOLayout shows; any more make the
	 * view-more button appear.
	 */
	private final int CODES_MINI_SUM = 12;	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Missing extras fall back to 0, which for codeID means no request and for the mode means
		// the buyable layout.
		codeID = getIntent().getIntExtra(DETAIL_CODEID, 0);
		goodID = getIntent().getIntExtra(DETAIL_GOODID, 0);
		detailMode = getIntent().getIntExtra(DETAIL_MODE, 0);
		setContentView(R.layout.activity_goods_deatil);
        initView();	
        // Called after initView because the response handling writes into the views found there.
        getDetail();
	}
	
	/**
	 * Chooses the finished-detail request for mode 1 and the ordinary one otherwise, then, in mode
	 * 2, registers this handler so ClientService's countdown messages reach handleStateMessage. It
	 * also runs on every pull-to-refresh.
	 */
	private void getDetail() {
		if (codeID!=0) {
			showProgressDialog();
			if (detailMode==1) {
				mGoodsLogic.getGoodFinishedDeatil(codeID);
			}else {
				mGoodsLogic.getGoodDeatil(codeID,goodID);
			}
		}
        // This registration happens even when codeID is 0 and no request was sent.
        if (detailMode==2) {
        	ClientService.detailHandler = getHandler();
		}
	}
	
	/**
	 * Finds every view, wires click listeners to this activity and hides all content panels, so
	 * nothing half-filled shows until setupView runs.
	 */
	private void initView(){
    	((TextView)findViewById(R.id.top_text_center)).setText(R.string.title_activity_detail);	
    	findViewById(R.id.top_back).setOnClickListener(this);
    	findViewById(R.id.top_back).setVisibility(View.VISIBLE);//返回按钮
    	view_good_state=findViewById(R.id.layout_goods_state);
        nGoodImg = (ImageView) view_good_state.findViewById(R.id.sriv_goods);
		nGoodName = (TextView) view_good_state.findViewById(R.id.tv_goodsname);
		nGoodPrice = (TextView) view_good_state.findViewById(R.id.tv_goods_price);		
		nParticipation = (ParticipationNumBig) view_good_state.findViewById(R.id.participation);
		viewPager= (TipViewPager) view_good_state.findViewById(R.id.good_viewpager);
    	
    	view_good_content=findViewById(R.id.layout_goods_content);
		view_good_content.findViewById(R.id.tv_detail).setOnClickListener(this);
		view_good_content.findViewById(R.id.tv_shaidan).setOnClickListener(this);
		view_good_content.findViewById(R.id.tv_shopping_record).setOnClickListener(this);
		
		view_previous_gainer=findViewById(R.id.layout_previous_period_gainer);
		nLastHead = (CircleImageView) view_previous_gainer.findViewById(R.id.sriv_avatar);
		nLastName = (TextView) view_previous_gainer.findViewById(R.id.tv_gainer_nickname);
		nLastAddr = (TextView) view_previous_gainer.findViewById(R.id.tv_gainer_addr);
		nLastAnnounTime= (TextView) view_previous_gainer.findViewById(R.id.tv_announced_time);
		nLastShopTime= (TextView) view_previous_gainer.findViewById(R.id.tv_shopping_time);
		nLastAnnounCode=(TextView) view_previous_gainer.findViewById(R.id.tv_announced_code);
		
		gainCodeLayout= findViewById(R.id.rl_announced_code);
		gainCode= (TextView) findViewById(R.id.tv_announced_code);
		
		gainCodeDetailLayout=findViewById(R.id.layout_announced_gainer_codes);
		gainDetailBuycout=(TextView) gainCodeDetailLayout.findViewById(R.id.tv_buy_count);
		gainDetailBuyTime=(TextView) gainCodeDetailLayout.findViewById(R.id.tv_date);
		gainCodesLinearLayout=(LinearLayout) gainCodeDetailLayout.findViewById(R.id.ll_codes);
		gainCodesMore=gainCodeDetailLayout.findViewById(R.id.fl_view_more);
		gainCodesMore.setOnClickListener(this);
		
		view_gainer_detail=findViewById(R.id.layout_announced_detail_gainer);
		gainer_detail_goodimg=(ImageView)view_gainer_detail.findViewById(R.id.sriv_goods);
		gainer_detail_head=(ImageView)view_gainer_detail.findViewById(R.id.sriv_avatar);
		gainer_detail_name=(TextView)view_gainer_detail.findViewById(R.id.tv_nickname);
		gainer_detail_addr=(TextView)view_gainer_detail.findViewById(R.id.tv_gainer_address);
		gainer_detail_annoucetime= (TextView)view_gainer_detail.findViewById(R.id.tv_announced_time);
		gainer_detail_shoptime= (TextView)view_gainer_detail.findViewById(R.id.tv_shopping_time);
		
		view_calculating=findViewById(R.id.rl_calculating);
		view_countdown=findViewById(R.id.rl_countdown);
		tvCountMin=(TextView) findViewById(R.id.tv_min);
		tvCountSec=(TextView) findViewById(R.id.tv_sec);
		tvCountMsec=(TextView) findViewById(R.id.tv_msec);
		
		view_bottom_layout=findViewById(R.id.layout_bottom);
		view_cart=findViewById(R.id.layout_cart);
		tv_cart_count=(TextView) findViewById(R.id.tv_cart_count);
		btnShop=(Button) findViewById(R.id.btn_go_shopping);
		btnCart=(Button) findViewById(R.id.btn_add_to_cart);
		btnNext=(Button) findViewById(R.id.btn_check_next);
		btnShop.setOnClickListener(this);
		btnCart.setOnClickListener(this);
		btnNext.setOnClickListener(this);
		 // init ptr layout
        ptrClassicFrameLayout = (PtrClassicFrameLayout) findViewById(R.id.detail_ptr);
        // Pull-to-refresh reruns getDetail; the spinner is stopped by refreshComplete in the
        // success branch of handleStateMessage.
        ptrClassicFrameLayout.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
            	getDetail();
            }
        });
        
        // All of these stay hidden until a successful response reaches setupView.
        view_good_state.setVisibility(View.GONE);  
        view_gainer_detail.setVisibility(View.GONE);
        gainCodeLayout.setVisibility(View.GONE);
        gainCodeDetailLayout.setVisibility(View.GONE);
        view_previous_gainer.setVisibility(View.GONE);
        view_bottom_layout.setVisibility(View.GONE);
        view_good_content.setVisibility(View.GONE);
        view_previous_gainer.setOnClickListener(this);
    }
	
	/**
	 * Called only with a non-null detailResult. The blocks run in sequence and later ones override
	 * earlier ones: in mode 2 the else branch first shows shop and cart, then the mode 1 or 2
	 * block hides them again and shows btnNext.
	 */
	private void setupView() {
		view_bottom_layout.setVisibility(View.VISIBLE);
		view_good_content.setVisibility(View.VISIBLE);
		if (detailMode==1) {//已揭晓详情,参与者详情
			view_good_state.setVisibility(View.GONE);
			view_gainer_detail.setVisibility(View.VISIBLE);
			gainCodeLayout.setVisibility(View.VISIBLE);
			gainCodeDetailLayout.setVisibility(View.VISIBLE);
			view_previous_gainer.setVisibility(View.GONE);
			ImageLoader.getInstance().displayImage(detailResult.goodsPic, gainer_detail_goodimg);
			ImageLoader.getInstance().displayImage(detailResult.userPhoto, gainer_detail_head);
			gainer_detail_name.setText(detailResult.userName);
			gainer_detail_addr.setText(detailResult.codeRIpAddr);
			gainer_detail_annoucetime.setText(getString(R.string.announced_time)+detailResult.codeRTime);
			gainer_detail_shoptime.setText(getString(R.string.buy_time)+detailResult.codeRBuyTime);
			gainCode.setText(String.valueOf(detailResult.codeRNO));
			gainDetailBuycout.setText(String.format(getString(R.string.the_gainer_buycount_str), detailResult.codeRUserBuyCount));
			// Only the first buy record's codes are laid out here; the full list is handed to
			// CodeListActivity from onClick.
			if (detailResult.buyRecordList.size()>0) {
				BuyRecordItem buyRecod=detailResult.buyRecordList.get(0);
				if (buyRecod!=null) {
					gainDetailBuyTime.setText(buyRecod.buyTime);
					rnoList.clear();
					rnoList.addAll(buyRecod.RNOlist);
					setRNOLayout();
				}
			}
		}else {
			view_good_state.setVisibility(View.VISIBLE);
			view_gainer_detail.setVisibility(View.GONE);
			gainCodeLayout.setVisibility(View.GONE);
			gainCodeDetailLayout.setVisibility(View.GONE);
			btnNext.setVisibility(View.GONE);
			btnShop.setVisibility(View.VISIBLE);
			btnCart.setVisibility(View.VISIBLE);
			view_cart.setVisibility(View.VISIBLE);
			ImageLoader.getInstance().displayImage(detailResult.goodsPic,nGoodImg);
			adapter = new GoodDetailPagerAdapter(this, detailResult.imgList);
			viewPager.setAdapter(adapter);
			nGoodName.setText(detailResult.goodsName);
			nGoodPrice.setText(detailResult.goodsAltName);
			nParticipation.setNum(detailResult.codeSales, detailResult.codeQuantity);
			updateCartCount();
		}
		// A codeRNO above zero is taken as proof that a previous period has a gainer; mode 1
		// already shows that gainer in its own panel.
		if (detailMode!=1&&detailResult.codeRNO>0) {//存在上期中奖者
			view_previous_gainer.setVisibility(View.VISIBLE);
			ImageLoader.getInstance().displayImage(detailResult.userPhoto, nLastHead);
			nLastName.setText(detailResult.userName);
			nLastAddr.setText(detailResult.codeRIpAddr);
			nLastAnnounTime.setText(getString(R.string.announced_time)+detailResult.codeRTime);
			nLastShopTime.setText(getString(R.string.buy_time)+detailResult.codeRBuyTime);
			nLastAnnounCode.setText(getString(R.string.code_rno)+detailResult.codeRNO);
		}
		if (detailMode==1||detailMode==2) {
			// A positive runCodePeriod means a period is running now, so the button leads there;
			// otherwise it is disabled and shows the unavailable text.
			if (detailResult.runCodePeriod>0) {
				btnNext.setText(String.format(getString(R.string.current_period_str), detailResult.runCodePeriod));
				btnNext.setEnabled(true);
			}else {
				btnNext.setText(R.string.tips_the_goods_is_unalive);
				btnNext.setEnabled(false);
			}			
			btnNext.setVisibility(View.VISIBLE);
			btnShop.setVisibility(View.GONE);
			btnCart.setVisibility(View.GONE);
			view_cart.setVisibility(View.GONE);
		}
		// In mode 2 the calculating view is left untouched here; the countdown handler shows it
		// when time runs out.
		if (detailMode==2) {
			view_countdown.setVisibility(View.VISIBLE);
		}else {
			view_countdown.setVisibility(View.GONE);
			view_calculating.setVisibility(View.GONE);
		}
	}
	/**
	 * The badge text is read fresh from Util after each add, since the cart is kept outside this
	 * activity.
	 */
	private void updateCartCount() {
		tv_cart_count.setText(String.valueOf(Util.getCartCount()));
	}
	/**
	 * Builds a one-unit CartItem from detailResult. surplus is quantity minus sales, e.g. 100
	 * total and 37 sold gives 63 left.
	 */
	private void addToCart(){
		CartItem item=new CartItem();
		item.codePrice=detailResult.codePrice;
		item.buyNum=1;
		item.codeID=detailResult.codeID;		
		item.codeLimitBuy=detailResult.codeLimitBuy;
		item.codePeriod=detailResult.codePeriod;
		item.codeQuantity=detailResult.codeQuantity;
		item.codeState=detailResult.codeState;
		item.codeType=detailResult.codeType;		
		item.goodsID=detailResult.codeGoodsID;
		item.goodsName=detailResult.goodsName;
		item.goodsPic=detailResult.goodsPic;
		item.salesNum=detailResult.codeSales;
		item.surplus=detailResult.codeQuantity-detailResult.codeSales;
		Util.addToCart(item);
	}
	/**
	 * Lays the codes out in rows of four: forNum is total divided by four rounded up, capped at 3.
	 * With 10 codes, (10+3)/4 = 3 rows, and the last row shows codes 8 and 9 with tv3 and tv4
	 * hidden. With 14 codes, 4 is capped to 3 rows (12 shown) and the more button appears. With 0
	 * codes no rows are added.
	 */
	private void setRNOLayout(){
		if (rnoList.size()<=CODES_MINI_SUM) {
			gainCodesMore.setVisibility(View.GONE);
		}else {
			gainCodesMore.setVisibility(View.VISIBLE);
		}
		int total=rnoList.size();
		int forNum = (total+3)/4;
		//当夺宝码总数大于三行时只展示前三行
		if (forNum>3) {
			forNum=3;
		}
		// Clearing first stops rows from piling up when a refresh calls setupView again.
		gainCodesLinearLayout.removeAllViews();
		View v=null;
		TextView tv1=null;
		TextView tv2=null;
		TextView tv3=null;
		TextView tv4=null;
		for (int i = 0; i < forNum; i++) {
			v=LayoutInflater.from(this).inflate(R.layout.item_goods_rno, null);
			tv1=(TextView) v.findViewById(R.id.tv1);
			tv2=(TextView) v.findViewById(R.id.tv2);
			tv3=(TextView) v.findViewById(R.id.tv3);
			tv4=(TextView) v.findViewById(R.id.tv4);
			if (i*4<total) {
				tv1.setText(rnoList.get(i*4));
				tv1.setVisibility(View.VISIBLE);
			}else{
				// INVISIBLE rather than GONE keeps the empty slot's space, so a short last row
				// stays aligned with the full rows above it.
				tv1.setVisibility(View.INVISIBLE);
			}
			if (i*4+1<total) {
				tv2.setText(rnoList.get(i*4+1));
				tv2.setVisibility(View.VISIBLE);
			}else{
				tv2.setVisibility(View.INVISIBLE);
			}
			if (i*4+2<total) {
				tv3.setText(rnoList.get(i*4+2));
				tv3.setVisibility(View.VISIBLE);
			}else{
				tv3.setVisibility(View.INVISIBLE);
			}
			if (i*4+3<total) {
				tv4.setText(rnoList.get(i*4+3));
				tv4.setVisibility(View.VISIBLE);
			}else{
				tv4.setVisibility(View.INVISIBLE);
			}
			gainCodesLinearLayout.addView(v);
		}
	}
	
	
	@Override
	protected void handleStateMessage(Message message) {
		super.handleStateMessage(message);
		switch (message.what) {	
		case MSG_REQUEST_RESULT:
			// Switching to mode 1 makes getDetail request the finished detail and stop
			// re-registering for countdown messages.
			detailMode=1;
			getDetail();
			break;
		case GoodsMsg.GET_GOODDETAIL_ERROR:
		case GoodsMsg.GET_GOODFINISHED_DETAIL_ERROR:
			cancelProgressDialog();
			break;
		case GoodsMsg.GET_GOODDETAIL_SUCCESS:
		case GoodsMsg.GET_GOODFINISHED_DETAIL_SUCCESS:
			cancelProgressDialog();
			ptrClassicFrameLayout.refreshComplete();
			// A null result leaves the screen as it was, with only the dialog and refresh spinner
			// stopped.
			detailResult=(GoodDetailResult)message.obj;
			if (detailResult!=null) {
				// Search and ad taps pass no goods ID; the picture-and-text and shares links need it.
				goodID=detailResult.codeGoodsID;
				setupView();
			}
			break;
		case ClientMsg.GOOD_COUNTDOWN:
				// Ticks are ignored before the first detail arrives and in any mode other than 2.
				if (detailMode==2 && detailResult!=null) {				
					// Each tick subtracts 100. With 250 left, the second tick shows 50 and the
					// third reaches -50, which ends the countdown.
					detailResult.seconds-=100;
					if (detailResult.seconds>0) {
						view_countdown.setVisibility(View.VISIBLE);
						tvCountMin.setText(CountDownUtil.formatMin(detailResult.seconds));
						tvCountSec.setText(CountDownUtil.formatSec(detailResult.seconds));
						tvCountMsec.setText(CountDownUtil.formatMsec(detailResult.seconds));
					}else {
						//倒计时结束后延迟加载已揭晓详情
						ClientService.detailHandler=null;
						// Unregistering before posting stops further ticks, so the delayed request
						// is posted only once.
						getHandler().sendEmptyMessageDelayed(MSG_REQUEST_RESULT, TIME_DELAY);
						view_countdown.setVisibility(View.GONE);
						view_calculating.setVisibility(View.VISIBLE);
					}
				}
			break;
		case ClientMsg.VIEWPAGER_SCROOL:
			// The adapter exists only after a non-announced setup, and an empty list would make
			// the modulo below divide by zero.
			if (adapter != null && adapter.getCount() > 0) {
				int curItem = viewPager.getViewPager().getCurrentItem();
				// Wraps back to the first page: with 3 images and page 2 showing, (2+1)%3 = 0.
				int next = (curItem + 1) % adapter.getCount();
				viewPager.getViewPager().setCurrentItem(next);
			}
			break;
		default:
			break;
		}
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Opens the running period as a new detail screen with no mode extra, so it loads in the
		// default buyable layout, and closes this one.
		case R.id.btn_check_next:
			//查看下期
			Intent i=new Intent(GoodsDeatilActivity.this,GoodsDeatilActivity.class);
			i.putExtra(DETAIL_CODEID, detailResult.runCodeID);
			i.putExtra(DETAIL_GOODID, goodID);
			startActivity(i);
			this.finish();
			break;
		case R.id.btn_go_shopping:
			// checkLoginedAndLogin gates both cart actions, so nothing is added unless the check
			// passes.
			if (Util.checkLoginedAndLogin(this)) {
				addToCart();
				// This screen closes before MainActivity opens on tab 3 with the newly added item.
				finish();
				//去购物车
				Intent main=new Intent(this,MainActivity.class);
				main.putExtra(MainActivity.MAIN_TAB, 3);
				startActivity(main);
			}
			break;
		case R.id.btn_add_to_cart:
			//加入购物车
			if (Util.checkLoginedAndLogin(this)) {
				addToCart();
				updateCartCount();
				showToast(getString(R.string.add_success));
			}
			break;
		case R.id.layout_previous_period_gainer:
			Intent intent = new Intent(GoodsDeatilActivity.this, EarlyWinActivity.class); 
			// The previous-gainer list is keyed by goods ID, taken from the loaded result rather
			// than from the intent.
			intent.putExtra(EarlyWinActivity.GOOD_ID, detailResult.codeGoodsID);
			startActivity(intent);
			break;
		case R.id.top_back:
			finish();
			break;
		case R.id.fl_view_more:
			// The buy record list goes through PassValueUtil under CODE_ARRAY and is not put in
			// the intent.
			PassValueUtil.putValue(CodeListActivity.CODE_ARRAY, detailResult.buyRecordList);
			Intent codeIntent = new Intent(GoodsDeatilActivity.this, CodeListActivity.class);
			codeIntent.putExtra(CodeListActivity.CODE_COUNT, detailResult.codeRUserBuyCount);
			startActivity(codeIntent);
			break;
		case R.id.tv_detail:
			Intent webIntent = new Intent(GoodsDeatilActivity.this, PicDetailActivity.class);
			// goodID here is the server's codeGoodsID once a detail has loaded, or the intent
			// value before that.
			webIntent.putExtra("good_id", goodID);
			startActivity(webIntent);
			break;
		case R.id.tv_shopping_record:
			Intent buyerIntent = new Intent(GoodsDeatilActivity.this, GoodBuyerActivity.class);
			// The buy record screen is keyed by the code ID from the intent, not by the goods ID.
			buyerIntent.putExtra(GoodBuyerActivity.GOOD_CODEID, codeID);
			startActivity(buyerIntent);
			break;
		case R.id.tv_shaidan:
			Intent shaiIntent = new Intent(GoodsDeatilActivity.this, GoodShareActivity.class);
			shaiIntent.putExtra("good_id", goodID);
			startActivity(shaiIntent);
			break;
		default:
			break;
		}
	}		
	
	/** 重写finish方法，在关闭当前Activity时，将Handler设为null，使得
	 * 	ClientService计时器不执行更新数据的操作
	 */
	@Override
	public void finish() {
		super.finish();
		if (detailMode==2) {
			ClientService.detailHandler=null;
		}
		detailMode=0;
	}
}
