/*
 * Holds app-wide constants and class-wide mutable state: preference keys, request codes, list
 * footer states, a slot for the current payment result, and many endpoint URL strings. The URL
 * fields start out null and are filled only when setRequestMode runs; the initializer for
 * requestMode does not call it. setRequestMode stores the mode first and then picks a branch.
 * "devpost" builds every URL field by appending a path to BASE_URL, "dev" builds only the login,
 * home and category ones, and "post" or any other string assigns nothing. Code that reads a URL
 * field must run after a setRequestMode call whose branch assigns that field.
 */
package com.ixverio.util;

import com.ixverio.util.parse.OrdersSubmitHandler;

/**
 * Every member is static, so each value here is shared by all callers in the process, and the
 * non-final ones can be changed by any of them.
 */
public class Constants {

	public static final String TAG = "mtg";
	/**
	 * The three result codes are distinct (1, 2 and 3), so a returning result can be matched to
	 * the image flow that started it.
	 */
	public static final int CAMERA_SELECT_IMAGE_RESULT = 0x01;
	public static final int FILE_SELECT_IMAGE_RESULT = 0x02;
	public static final int CROP_IMAGE_RESULT = 0x03;

	/** 上次登录时间 */
	public static final String KEY_LAST_LOGIN_TIME_KEY = "last_login";
	public static final String KEY_SEARCH_KEY = "search_key";
	public static final String KEY_IS_LOGIN = "isLogin";
	/** 登陆过期时间 */
	public static long loginTimeOut = 40 * 60 * 1000;

	public static final String KEY_REPLACE = "YXJnb3JzZQ==";

	public static final String APP_SIGN = "p+LBNEsGtiGnSTCuG2r+ltxcZdzj00oS0NUmjkhVh7nXi7zhU/ucLpRSUlSPKb0AfHDAgTkKlPrhN9C4+mTLsJg5704W0iuDC5KPGL3TgZUN5xPzXv2tR8l5uR/yxS314m4sgX/L4cOrtITFWoQQzk4wZz9KS1bME4wycYU7uLxclWN3z/+lpyuqGlTa3ysCZK8L1V/xqOE62zQN1hNnkMNRwZCYiMcP9yH5CCJdo5QLko8YvdOBlQ3nE/Ne/a1HyXm5H/LFLfXibiyBf8vhw7pxCz1eewpevmq1mD78+lDCYpj3ssDf5O7UHbkr9UWFfIJinVPDI1jl8HUaRAZUTw13XGb4YDUQX+uvKZdM0JO0s/KaBAGh+fs9G4V9pzpB1r7Bssz+HshDMvtQ8pN6gxsbX6TuNARQKvajLJWxR+PwaT5plWS8vyifJjcWM+UEFwVKZUtw6IMwv8YOEZTHTlbl4AEL84JuJ66J6Oy5TDAbS8C8IFTn1IhHT23xtKLuZaPChl1BHCKSdWtEAeySrHn2WjOlA5OVjWy0pmueZdx53NZrTre63uQSH4HvfT40SMU+stx/M5Di4DQp1kE/OzVbbNyFZtZ2Rfr0myaYPi9BqgW/X16RWz56ldZmbe4Iuuwr16dvozn7RuEZuqXY3DI3sSn3whH+XufJn/cEoK5cWraYI919AcwXEMGr6Jx7rJI070PT21apyb9R240M6EK3nSKTmnHNn+CjkZChztoAmcshDLnyKJGpCH0xgmsVgR4phFeJ+dMxvxOYSlJC4UT1V8QH6nRcEjwyDjmjW4COFvNwwtAbbPeSW5iZ+yd9ZdH5Exn5al+YCFFInTScaGdx2nh/Hslw9T7QZNWP34gnI9HH5yYmOW9nZxbrPQKRNl7h2mN4s3XHWLL/WDRSCYU/X3COVh524Rk7hEgalGwazKlvjXzB2D3LerBBWqKIOp4D7hwuPvxM27YrKD0MIh9fzoOoal+/rlJhP9tjUv8+Ts541Z8O+5oAOBl5HN4oLP4CR4RS/9Z8BJgTIe4LR9xSczFls710VDTfa2cIIZZBkugYGsAiRc/pVlqgb32tYUXJMrNtHtQOzAkJwwIpJw==";

	// Login
	public static final long KEY_LOGIN_USER = 12112334L;
	public static final String KEY_TOKEN = "token";

	public static final String USER_CODE_KEY = "userCodeKey";
	public static String TRIPLEDES_KEY = "07zTj5idzaEHbRYmutesrograxwH61XQxbqDblS";

	public static final String PASS_WORD_KEY = "passWordKey";

	/**
	 * The three footer state values are distinct from each other, so one int can record which
	 * footer state a list is in.
	 */
	public static final int LIST_FOOT_VIEW_STATE = 0x123331;// 列表页中底部视图中的变量值
	public static final int LIST_FOOT_VIEW_STATE_LOADING = 0x32112;
	public static final int LIST_FOOT_VIEW_STATE_NOMORE = 0x32113;

	public static String templatePackage = "com.ibm.yimingmilktemplate";

	// 基础模式
	public static int SOFT_MODE_DEBUG = 0x00;
	// 发布产品版本
	public static int SOFT_MODE_PRO = 0x01;
	// 当前应用使用的模式
	public static int SOFT_MODE = SOFT_MODE_DEBUG;

	// 等录跳转
	public static final int LOGIN_REQUEST_CODE = 0x12332821;

	/**
	 * Non-final, unlike the key strings above it, so its value can be reassigned at run time.
	 */
	public static String BYER_DDRESS = "buyer_add";

	//存储当前的支付码 支付结果使用
	public static OrdersSubmitHandler.PaymengResult currentOrderInfo;

	public static final String REQUEST_MODE_POST = "post";
	public static final String REQUEST_MODE_DEV = "dev";
	public static final String REQUEST_MODE_DEV_POST = "devpost";
	/**
	 * No branch in setRequestMode matches "get", so passing it stores the mode but leaves every
	 * URL field untouched.
	 */
	public static final String RESUTST_MODE_GET = "get";

	//设置加载模式
	private static String requestMode = REQUEST_MODE_DEV;

	//地址变化
	public static String LOGIN, VALIDCODE, HOME_BANNER, HOME_FOUR, HOME_INDEX, HOME_GIFT, HOME_KEY_WORD, CATEGORY_1, CATEGORY_2, CATEGORY_ALL,
				CART_LIST, CART_EDIT, GOODS_LIST_PARENT_CATEGORY, GOODS_DETAIL, GOODS_ADD_TO_SHOP_CART, PLAN_LIST_GET,
				ADDRESS_LIST, CART_SETTLEMENT, ORDERS_LIST, GOODS_SCAN_LIST, GIFT_LIST, GIFT_DETAIL,
				HOT_KEY_WORD, GOODS_LIST_FROM_CATEGORY, GOODS_LIST_FROM_HOME_INDEX_1, GOODS_LIST_FROM_HOME_INDEX_2,
				GOODS_LIST_FROM_HOME_INDEX_3, GOODS_LIST_FROM_HOME_INDEX_4, GOODS_LIST_FROM_HOME_INDEX_5,
				GOODS_DETAIL1, GOODS_INTRODUCTION, GOODS_RECOMMEND, COLLECT, COLLECT_LIST, COLLECT_DELETE, GOODS_SERVICE,
				PLAN_ADD, PERSON_CENTER, CART_UPDATE, REGISTER, FIND_PASSWORD, ORDERS_SUMMIT,
				ORDERS_SUMMIT_Goods, ORDERS_SUMMIT_NEW, USER_HELP, ORDERS_DETAIL, VIP_GOODS_DETAIL,
				RESUL_FREIGHT, ORDERS_SUMMIT_CART, ceshika, bangdingka, chuzhika, huoquyanzhengma, aosikazhifu, teseshangping,
				GOODS_DETAIL_BADACHU, MERGE_PAYMENT, SEARCH_KEY_WORD, SERACH, SUGGEST_BY_USER, GIFT_ORDER_SUBMIT,
				GET_Market, UPDATE_Market, StoreSort_LIST, ADDRESS_CITY, ADDRESS_ADD, ADDRESS_UPDATE, ADDRESS_DELETE,
				ADDRESS_SET_DEFAULT, ADDRESS_GET_DEFAULT, ADDRESS_SUPERMARKET_BY_STORE, ADDRESS_SUPERMARKET_BY_CITY,
				PAY_WAY,HOME_INDEX_CATEGORY_1,HOME_INDEX_CATEGORY_2,HOME_INDEX_CATEGORY_3,UNIONPAY,DIREC_PURCHASE,
				ORDERS_DELIVERY,ORDERS_TRACK;
	/**
	 * These five are assigned only in the "devpost" branch, except BASE_URL, which the "dev"
	 * branch also sets.
	 */
	public static String BASE_URL, PLAN_UPDATE, UPDATE, ORDERS_DELETE, UPDATE_APP;

	/**
	 * Passing a null mode throws NullPointerException at the first equals call, after requestMode
	 * has already been set to null.
	 */
	public static void setRequestMode(String mode) {
		// Stored before the checks because the "devpost" and "dev" tests read the mode back
		// through getRequestMode, so the assignment decides which branch runs.
		requestMode = mode;
		// With "post" this branch is empty, so URL fields keep whatever a previous call assigned,
		// or stay null if there was none.
		if (mode.equals(Constants.REQUEST_MODE_POST)) {
		} else if (Constants
				.getRequestMode()
				.equals(Constants.REQUEST_MODE_DEV_POST)) {
			// The host comes from the "shop.base.url" system property, falling back to the default
			// in the call; if the property is "B", LOGIN becomes "B/interface/user/login".
			BASE_URL = System.getProperty("shop.base.url", "http://www.shop.example");
			LOGIN = BASE_URL + "/interface/user/login";
			REGISTER = BASE_URL + "/interface/user/register";// 注册
			VALIDCODE = BASE_URL + "/interface/user/getValidCode";// 获取码验证
			USER_HELP = BASE_URL + "/interface/userHelpView/queryAfter";
			FIND_PASSWORD = BASE_URL + "/interface/user/updateUserPassword";// 找回密码
			//个人中心
			PERSON_CENTER = BASE_URL + "/interface/settlementcommotitty/getPersonCenter";
			//更新
			UPDATE = BASE_URL + "/interface/version/queryVersionInfo";
			// Same path as UPDATE, so both names end up holding the same URL.
			UPDATE_APP = BASE_URL + "/interface/version/queryVersionInfo";
			//运费接口
			RESUL_FREIGHT = BASE_URL + "/interface/goodsCar/resulFreight";
			chuzhika = "http://203.0.113.68:8080/interface/card/getCard";
			//结算
			MERGE_PAYMENT = BASE_URL + "/interface/goodsCar/queryResultIntegralList";
			SEARCH_KEY_WORD = BASE_URL + "/interface/search/queryWordTwo";
			SERACH = BASE_URL + "/interface/search/queryView";
			COLLECT = BASE_URL + "/interface/commidty/insertToClassCollect";// 收藏
			COLLECT_LIST = BASE_URL + "/interface/commidty/queryClassCollectList";// 收藏列表
			COLLECT_DELETE = BASE_URL + "/interface/commidty/updateToClassCollect";// 删除收藏
			PLAN_LIST_GET = BASE_URL + "/interface/userFocusPlan/getPlanList";
			SUGGEST_BY_USER = BASE_URL + "/interface/commodity/queryCommodityByUser";// 猜你喜欢
			PLAN_UPDATE = BASE_URL + "/interface/userFocusPlan/updatePlan";// 更新订阅
			HOT_KEY_WORD = BASE_URL
					+ "/interface/search/queryHotKeyWord";
			HOME_BANNER = BASE_URL + "/interface/bannerManager/banner";
			HOME_FOUR = BASE_URL + "/interface/bannerManager/homeAll";
			HOME_INDEX = BASE_URL + "/interface/bannerManager/pageList";
			//礼盒
			HOME_GIFT = BASE_URL + "/interface/box/boxShowList";
			HOME_KEY_WORD = BASE_URL + "/interface/search/queryCodeWords";
			CATEGORY_1 = BASE_URL + "/interface/commidty/queryCommodityClas";
			CATEGORY_2 = BASE_URL+ "/interface/commidty/queryCommodityClasT";
			CATEGORY_ALL = BASE_URL+ "/interface/commidty/classList";
			GOODS_LIST_PARENT_CATEGORY = BASE_URL + "/interface/commidty/queryPromotional";
			GOODS_LIST_FROM_CATEGORY = BASE_URL+ "/interface/commodity/goodsListInfo";
			// 首页分类入口接口

			HOME_INDEX_CATEGORY_1 =BASE_URL+"/interface/commidty/queryClassDoors";
			HOME_INDEX_CATEGORY_2 =BASE_URL+"/interface/commidty/queryClassDoorsNew";
			HOME_INDEX_CATEGORY_3 =BASE_URL+"/interface/commidty/queryClassDoorShow";

			GOODS_LIST_FROM_HOME_INDEX_3 = BASE_URL+ "/interface/commidty/queryClassSaleList";
			GOODS_LIST_FROM_HOME_INDEX_5 = BASE_URL+ "/interface/commidty/queryClassSeasonList";
			GOODS_LIST_FROM_HOME_INDEX_1 =BASE_URL+"/interface/commidty/queryClassDoorsList";
			GOODS_LIST_FROM_HOME_INDEX_2 =BASE_URL+"/interface/commidty/queryClassDoorsNewList";
			GOODS_LIST_FROM_HOME_INDEX_4 =BASE_URL+"/interface/commidty/queryClassDoorShowList";
			GOODS_DETAIL = BASE_URL+ "/interface//commidty/allGoogsInfo";
			VIP_GOODS_DETAIL = BASE_URL+"/interface/commidty/allGoogsDisInfo";//会员专享
			// Same path as VIP_GOODS_DETAIL, so these two fields hold equal strings.
			GOODS_DETAIL_BADACHU = BASE_URL+ "/interface/commidty/allGoogsDisInfo";
			// Same path as chuzhika's endpoint, but built from BASE_URL rather than a fixed host.
			ceshika= BASE_URL+ "/interface/card/getCard";//测试卡
			bangdingka= BASE_URL+ "/interface/card/bingCard";//绑定卡
			huoquyanzhengma = BASE_URL+ "/interface/card/sendVerifyCode";//获取验证码
			aosikazhifu = BASE_URL+ "/interface/card/payCard";//爱思卡支付

			// Same path as GOODS_LIST_FROM_HOME_INDEX_3, so both names resolve to one endpoint.
			teseshangping = BASE_URL+"/interface/commidty/queryClassSaleList";//特色商品



			GOODS_DETAIL1 = BASE_URL + "/interface/commodity/queryCommodityDis";
			GOODS_INTRODUCTION = BASE_URL + "/interface/commodity/queryCommodityDescription";
			GOODS_RECOMMEND = BASE_URL + "/interface/commodity/queryCommodityById";
			// Same path as USER_HELP, assigned earlier in this branch.
			GOODS_SERVICE =BASE_URL + "/interface/userHelpView/queryAfter";
			GOODS_ADD_TO_SHOP_CART = BASE_URL + "/interface/goodsCar/insertToGoods";
			CART_LIST = BASE_URL + "/interface/goodsCar/queryGoodsCarByToken";
			CART_EDIT = BASE_URL + "/interface/goodsCar/deleteToGoods";
			CART_UPDATE = BASE_URL + "/interface/goodsCar/updateToGoods";
			PLAN_ADD = BASE_URL + "/interface/userFocusPlan/insertToPlan";
			GIFT_LIST = BASE_URL + "/interface/box/findboxList";//礼盒
			GIFT_DETAIL = BASE_URL + "/interface/box/findboxStructureById";//礼盒

			//地址列表
			ADDRESS_LIST = BASE_URL
					+ "/interface/settlementcommotitty/queryAddressList";
			GET_Market = BASE_URL
					+ "/interface/userAttribute/queryUserAttrType";
			UPDATE_Market = BASE_URL
					+ "/interface/userAttribute/saveByUserIdAndAttrType";
			StoreSort_LIST=BASE_URL+"/interface/store/queryStoreByStoreSort";

			//配送地址start
			ADDRESS_CITY=BASE_URL+"/interface/store/queryCitys";
			ADDRESS_ADD=BASE_URL+"/interface/settlementcommotitty/addCommoditityAddress";
			ADDRESS_UPDATE=BASE_URL+"/interface/settlementcommotitty/getUpdateStatus";
			ADDRESS_DELETE=BASE_URL+"/interface/settlementcommotitty/detelAddressList";
			ADDRESS_SET_DEFAULT=BASE_URL+"/interface/settlementcommotitty/setDeAddrss";
			ADDRESS_GET_DEFAULT=BASE_URL+"/interface/settlementcommotitty/getDeAddrss";
			// Same path as StoreSort_LIST, so a change to one path should be checked against the
			// other.
			ADDRESS_SUPERMARKET_BY_STORE=BASE_URL+"/interface/store/queryStoreByStoreSort";
			ADDRESS_SUPERMARKET_BY_CITY=BASE_URL+"/interface/store/queryStoreByCityId";
			//配送地址end


			CART_SETTLEMENT = BASE_URL + "/interface/goodsCar/insertToOrderInfo";
			ORDERS_LIST = BASE_URL + "/interface/order/queryOrderInfo";
			ORDERS_DETAIL = BASE_URL+ "/interface/order/queryOrder";
			ORDERS_DELETE = BASE_URL+ "/interface/order/updateOrderStatus";
			ORDERS_SUMMIT = BASE_URL + "/interface/goodsCar/queryResultIntegral";
			ORDERS_SUMMIT_Goods = BASE_URL + "/interface/goodsCar/insertGoodsOrder";
			ORDERS_SUMMIT_NEW = BASE_URL + "/interface/goodsCar/insertBoxOrder";
			ORDERS_SUMMIT_CART = BASE_URL + "/interface/goodsCar/insertGoodsCarOrder";
			GOODS_SCAN_LIST = BASE_URL + "/interface//commodity/queryCommodityByBarCode";
			GIFT_ORDER_SUBMIT = BASE_URL + "/interface/box/boxInsertToOrder";
			//银联支付结果返回地址
			UNIONPAY =BASE_URL+"/payMent/result/submitOrder?orderId=";

			DIREC_PURCHASE=BASE_URL + "/interface/goodsCar/insertToOrder";
			ORDERS_TRACK=BASE_URL+ "/interface/order/orderFollowUp";
			ORDERS_DELIVERY=BASE_URL+ "/interface/order/deliveryMethod";
			PAY_WAY="/interface/goodsCar/queryResultIntegralList";


		} else if (Constants.getRequestMode().equals(Constants.REQUEST_MODE_DEV)) {
			// Reads the system property again, so a property changed between calls is picked up
			// here too.
			BASE_URL = System.getProperty("shop.base.url", "http://www.shop.example");
			// This branch sets only a subset of the fields; the rest keep values from any earlier
			// "devpost" call, so switching modes does not clear them.
			LOGIN = BASE_URL + "/interface/user/login";
			HOME_BANNER = BASE_URL + "/interface/bannerManager/banner";
			HOME_FOUR = BASE_URL + "/interface/bannerManager/homeAll";
			HOME_INDEX = BASE_URL + "/interface/bannerManager/pageList";
			//礼盒
			HOME_GIFT = BASE_URL + "/interface/box/boxShowList";
			HOME_KEY_WORD = BASE_URL + "/interface/search/queryCodeWords";
			CATEGORY_1 = BASE_URL + "/interface/commidty/queryCommodityClas";
			CATEGORY_2 = BASE_URL+ "/interface/commidty/queryCommodityClasT";
			CATEGORY_ALL = BASE_URL+ "/interface/commidty/classList";
			GOODS_LIST_FROM_CATEGORY = BASE_URL+ "/interface/commodity/goodsListInfo";


		} else if (requestMode.equals(Constants.REQUEST_MODE_DEV)) {
			LOGIN = "login.json";

			// 首页
			HOME_FOUR = "homeAll.json";
			HOME_BANNER = "banner.json";
			HOME_INDEX = "homeIndex.json";
		}
	}

	/**
	 * Returns "dev" until setRequestMode is first called, even though no URL field has been built
	 * by then.
	 */
	public static String getRequestMode() {
		return requestMode;
	}

	/**
	 * Non-final, so the preference file name can be reassigned; readers see whatever value was
	 * last stored.
	 */
	public static String PREF_NAME = "ixverio_preferences";

	/**
	 * Non-final page size of 10; a change here applies to every later reader, because the field is
	 * shared class-wide.
	 */
	public static int pageSize=10;

}
