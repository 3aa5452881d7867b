/*
 * Holds every server endpoint the app calls, each as a public static final String made by
 * appending a path under /skycitykitchenbus/servlet/ to the shared URL base. Nothing here sends
 * requests or adds parameters; callers read these constants and build their requests themselves.
 * Separator comments group the constants by screen: login and account, home and group buying, the
 * mall, the kitchen steward and market pages, then payment password, points and healthy-living.
 * Every value is a compile-time constant, so javac copies the string into each class that uses it.
 * An edit here therefore takes effect only in callers that are recompiled.
 */
package com.sky.city.until;

/**
 * Only static constants are declared. URL has to stay above every constant that concatenates it,
 * because naming a static field by its simple name before its declaration is an illegal forward
 * reference and will not compile. Two names can hold one value: NO_CUT_PATH and YES_OR_NO_RESERVER
 * both end in DeliveryTimeTwo, so they are the same endpoint and equals between them returns true.
 */
public class Contacts {
	/**
	 * Scheme, host and port shared by every endpoint below, so changing this one string repoints
	 * the whole app. Keep it without a trailing slash. Every path starts with '/', so URL +
	 * "/skycitykitchenbus/servlet/LoginServlet" is correct only while the base ends directly in
	 * the port.
	 */
	public final static String URL = "http://203.0.113.10:8080";

	/* -----------------------------------公共分割线---------------------------- */
	/** 登录页面 */
	public final static String LOGIN_PATH = URL
			+ "/skycitykitchenbus/servlet/LoginServlet";
	/** 登录微信页面 */
	public final static String WEI_XIN_LOGIN_PATH = URL
			+ "/skycitykitchenbus/servlet/LoginWeiXinAction";
	/* 登录时发送验证码 */
	public final static String SEND_PASS_WORD = URL
			+ "/skycitykitchenbus/servlet/LoginCode";
	/** 绑定微信，先把手机号码绑定上 */
	public final static String WEI_XIN_BOUND_PHONE_PATH = URL
			+ "/skycitykitchenbus/servlet/LoginBoundPhoneAction";
	/** 微信登录之后，绑定手机号码时候的验证码 */
	public final static String WEI_XIN_BOUND_PHONE_GET_CODE_PATH = URL
			+ "/skycitykitchenbus/servlet/LoginPhoneIsBoundAction";
	/** 背景图 */
	public static final String GET_CARD_BG = URL
			+ "/skycitykitchenbus/servlet/ReturnPicAction";
	/**
	 * Resolves to URL followed by /skycitykitchenbus/servlet/RandomMainImgAction. Like GET_CARD_BG
	 * above it, it holds only a path, so any query parameters have to be appended by the caller.
	 */
	public static final String LOGO_PHOTO = URL
			+ "/skycitykitchenbus/servlet/RandomMainImgAction";
	/** 会员选项————查看卡-------------- */
	public static final String VIP_CART = URL
			+ "/skycitykitchenbus/servlet/FindCardAction";
	/** 会员选项——————请求开通会员关系 */
	public static final String VIP_QING_QIU = URL
			+ "/skycitykitchenbus/servlet/ShoppingCardAction";

	/* 个人中心，查看个人信息 */
	public static final String PERSONAL_CENTER_INFO_PATH = URL
			+ "/skycitykitchenbus/servlet/PersonAction";
	/* 个人中心，提现 */
	public static final String WITHDRAW_PATH = URL
			+ "/skycitykitchenbus/servlet/UserGetCashAction";
	/* 获取代金卷编号和金额 */
	public static final String PERSONAL_VOURCHER = URL
			+ "/skycitykitchenbus/servlet/VoucherFindAction";
	/* 个人中心，查看积分 */
	public static final String PERSONAL_LOOK_INTEGRANL = URL
			+ "/skycitykitchenbus/servlet/IntegralAction";
	/* 个人中心，兑换积分记录 */
	public static final String EXCHANGE_RECORD_PATH = URL
			+ "/skycitykitchenbus/servlet/FindIntegralRecordAction";
	/* 个人中心，申请退还商品 */
	public static final String APPLY_EXIT_GOODS = URL
			+ "/skycitykitchenbus/servlet/BrokenAction";
	/* 个人中心，申请VIP会员权益 */
	public static final String APPLY_VIP_EQUITIES = URL
			+ "/skycitykitchenbus/servlet/MemberBenefitsAction";
	/* 广告页面 */
	public static final String ADVERTISEMENT_PATH = URL
			+ "/skycitykitchenbus/servlet/ActivityTextAction";

	/* --------------------------------首页--------------------------------- */
	public static final String NEARBY_GROUP_PATH = URL
			+ "/skycitykitchenbus/servlet/GroupNearbyAction";
	/**
	 * Targets FindCityAction, which is a different servlet from the FindSupportCityAction used by
	 * CITY_IS_SUPPORT. The two constants are not interchangeable despite their similar names.
	 */
	public static final String CITY_SUPPORT_PATH = URL
			+ "/skycitykitchenbus/servlet/FindCityAction";
	/**
	 * Evaluates to URL + "/skycitykitchenbus/servlet/FindSupportCityAction" with no query string,
	 * so any city or location parameters must come from the calling code.
	 */
	public static final String CITY_IS_SUPPORT = URL
			+ "/skycitykitchenbus/servlet/FindSupportCityAction";
	/* 分享拼团 */
	public static final String GET_GROUP_NUMBER_PATH = URL
			+ "/skycitykitchenbus/servlet/FindIdGroupAction";
	/**
	 * Listed under the same heading as GET_GROUP_NUMBER_PATH but points to its own servlet,
	 * FindNameFromGroupAction, so the two calls return separate responses.
	 */
	public static final String FIND_NAME_FROM_GROUP_PATH = URL
			+ "/skycitykitchenbus/servlet/FindNameFromGroupAction";

	/* 服务评星 */
	public static final String ESTIMATE_STAR_PATH = URL
			+ "/skycitykitchenbus/servlet/ServiceStarAction";
	/* 地址———增加，修改 */
	public static final String UPDATE_OR_ADD_ADDRESS_PATH = URL
			+ "/skycitykitchenbus/servlet/AddAdressAction";
	/* 地址————删除或者显示 */
	public static final String ADDRESS_PATH = URL
			+ "/skycitykitchenbus/servlet/AdressAction";
	/* 拼团——————我的拼团 */
	public static final String MY_GROUP_PATH = URL
			+ "/skycitykitchenbus/servlet/FindNowGroupAction";
	/* 我的拼团购物 */
	public static final String MY_GROUP = URL
			+ "/skycitykitchenbus/servlet/MyGroupShoppingAction";
	/* 加入团购 */
	public static final String ADD_GROUP_PATH = URL
			+ "/skycitykitchenbus/servlet/JoinGroupAction";
	/* 创建团购 */
	public static final String CREATE_GROUP_PATH = URL
			+ "/skycitykitchenbus/servlet/CreateGroupAction";
	/* 微商城，加入团购还是创建团购的标识 */
	public static final String SELECT_GROUP_YES_OR_NO = URL
			+ "/skycitykitchenbus/servlet/FindIsAddGroupBuyAction";
	/* 选择地址 */
	public static final String ADDRESS_YES_OR_NO = URL
			+ "/skycitykitchenbus/servlet/PartnerAction";
	/* 厨房合伙人选菜加购物车接口 */
	public static final String GROUP_ADD_SHOPPING_CAR_PATH = URL
			+ "/skycitykitchenbus/servlet/GroupShoppingAction";
	/* 厨房合伙人获取购物车数据，也是类似微商城的东东 */
	public static final String GROUP_IS_SHOPPING_CAR_PATH = URL
			+ "/skycitykitchenbus/servlet/GroupIsShoppingAciton";
	/* 厨房合伙人退货 */
	public static final String EXIT_GOODS_CAN_ADATA = URL
			+ "/skycitykitchenbus/servlet/FindHistory";

	/* 获取拼团人数 */
	public static final String SELECT_GROUP_SHOP_PEOPLE_NUMBER = URL
			+ "/skycitykitchenbus/servlet/ReturnGroupPeopleNumberAction";
	/* 厨房合伙人下单付款接口 */
	public static final String GROUP_SHOP_ORDER = URL
			+ "/skycitykitchenbus/servlet/GroupBuyingCleaningAction";
	/* 购物车————退款，查询订单 */
	public static final String GROUP_BUYING_SHOP_PAY = URL
			+ "/skycitykitchenbus/servlet/GroupGetShoppingAction";
	/* ------------------------------微商城接口--------------------------------- */
	/* 厨房管家今日推荐和审核通过的接口 */
	public static final String TODAY_MENU = URL
			+ "/skycitykitchenbus/servlet/TadaymenuAction";
	/* 菜单二级页面 */
	public static final String TODAY_MENU_TWO_PATH = URL
			+ "/skycitykitchenbus/servlet/RecipeSecondAction";
	/* 菜单加入购物车 */
	public static final String TODAY_MENU_ADD_CART = URL
			+ "/skycitykitchenbus/servlet/TadayGouwu";
	/* 今日菜单推荐和审核通过 */
	public static final String TODAY_MENU_VIP = URL
			+ "/skycitykitchenbus/servlet/TodayMenusAction";
	/* 商城——》今日菜谱收藏 */
	public static final String TODAY_MENU_SHOW_CANG = URL
			+ "/skycitykitchenbus/servlet/TodayMenusAddAction";
	/* 今日菜单判断是否收藏 */
	public static final String TODAY_MENU_YES_OR_NO_SHOW_CANG = URL
			+ "/skycitykitchenbus/servlet/FindShoucang";
	/* 今日菜单取消收藏 */
	public static final String TODAY_MENU_NO_SHOW_CANG = URL
			+ "/skycitykitchenbus/servlet/deleteShoucang";
	/* 蔬菜市场加入购物车 */
	public static final String VEGETABLE_ADD_CART = URL
			+ "/skycitykitchenbus/servlet/ShoppingGetAction";
	/* 菜篮子接口 */
	public static final String CUT_SEND_SHU_CAI = URL
			+ "/skycitykitchenbus/servlet/FindClassifyAction";
	/* 查询是否收藏 */
	public static final String VEGETABLE_YES_OR_NO_SHOU_CANG = URL
			+ "/skycitykitchenbus/servlet/ShiFouShouCang";
	/* 查询是否加入购物车 */
	public static final String VEGETABLE_YES_OR_NO_SHOPPING_CAR = URL
			+ "/skycitykitchenbus/servlet/FindIsAddCleaning";
	/* 搜索页面 */
	public static final String SOU_SUO = URL
			+ "/skycitykitchenbus/servlet/FindSouSuo";
	/* ------------------------------厨房管家--------------------- */
	/* 每天管家时间显示 */
	public static final String RESERVER_TIME = URL
			+ "/skycitykitchenbus/servlet/DeliveryTime";
	/* 不减配送费 */
	public static final String NO_CUT_PATH = URL
			+ "/skycitykitchenbus/servlet/DeliveryTimeTwo";
	/* 每天管家是否加了购物车 */
	public static final String YES_OR_NO_RESERVER = URL
			+ "/skycitykitchenbus/servlet/DeliveryTimeTwo";
	/* 删除单个今日菜谱加入购物车 */
	public static final String DELETE_TODAY_ONE_ADD_SHOP = URL
			+ "/skycitykitchenbus/servlet/TadayIsAddAction";
	/* 查询今日菜谱单个加入购物车，是否有 */
	public static final String YES_OR_NO_ONE_ADD_SHOP = URL
			+ "/skycitykitchenbus/servlet/TodayShiFouAction";
	/* 蔬菜市场大显示 */
	public static final String VEGETABLE_MARKET = URL
			+ "/skycitykitchenbus/servlet/Markets";
	/* 蔬菜市场各市场显示 */
	public static final String VEGETABLE_MARKETS = URL
			+ "/skycitykitchenbus/servlet/MarketsVegetables";
	/* 蔬菜市场水果 */
	public static final String VEGETABLE_FRUIT = URL
			+ "/skycitykitchenbus/servlet/Marketsfruit";
	/* 蔬菜市场杂粮 */
	public static final String VEGETABLE_GRAIN = URL
			+ "/skycitykitchenbus/servlet/Marketsgaren";
	/* 蔬菜市场酒水 */
	public static final String VEGETABLE_WINE = URL
			+ "/skycitykitchenbus/servlet/Marketswine";
	/* 蔬菜市场饮品 */
	public static final String VEGETABLE_DRINK = URL
			+ "/skycitykitchenbus/servlet/Marketsdrink";
	/* 蔬菜市场海鲜 */
	public static final String VEGETABLE_SEAFOOD = URL
			+ "/skycitykitchenbus/servlet/Marketsseafood";
	/* 蔬菜市场香料 */
	public static final String VEGETABLE_SPICES = URL
			+ "/skycitykitchenbus/servlet/Marketsspices";
	/* 蔬菜市场肉蛋奶 */
	public static final String VEGETABLE_MEAT = URL
			+ "/skycitykitchenbus/servlet/Marketsmeat";
	/* 蔬菜市场乳制品 */
	public static final String VEGETABLE_MILK = URL
			+ "/skycitykitchenbus/servlet/Marketsmilk";
	/* 蔬菜市场干货 */
	public static final String VEGETABLE_DRYSALTERY = URL
			+ "/skycitykitchenbus/servlet/Marketsdrysaltery";
	/* 蔬菜市场收藏*/
	public static final String VEGETABLE_SHOU_CANG = URL
			+ "/skycitykitchenbus/servlet/MarketsShoucangAction";
	/* 蔬菜市场查看收藏 */
	public static final String VEGETABLE_COLLECT = URL
			+ "/skycitykitchenbus/servlet/FindMarketsShouCangAction";
	/* 蔬菜市场删除收藏 */
	public static final String VEGETABLE_DELETE_SHOU_CANG = URL
			+ "/skycitykitchenbus/servlet/DeleteMarketsShouCang";
	/* 查询是否收藏 */
	public static final String SHOP_SHOUCANG = URL
			+ "/skycitykitchenbus/servlet/FindShoucangTodayAction";
	/* 个人中心点击用户，查看用户的判客 */
	public static final String SHOP_PAY = URL
			+ "/skycitykitchenbus/servlet/Shoppingaction";
	/* 点击记录，查询二级菜单 */
	public static final String SHOP_ER = URL
			+ "/skycitykitchenbus/servlet/ShoppingSecond";
	/* 点击判客，是否发货 */
	public static final String SHOP_SEND = URL
			+ "/skycitykitchenbus/servlet/ShoppingFahuo";
	/* 点击判客，历史订单，已经上交的商品 */
	public static final String SHOP_HISTORY = URL
			+ "/skycitykitchenbus/servlet/ShoppingHistory";
	/* 厨房管家个人中心充值 */
	public static final String SHOP_chongzhi = URL
			+ "/skycitykitchenbus/servlet/RechargeAction";
	/* 品健生活，修改序号 */
	public static final String HEALTH_UPDATE_SERIAL_NUMBER = URL
			+ "/skycitykitchenbus/servlet/UpdateSequentialAction";
	/* 品健生活，过去时间 */
	public static final String HEALTH_LIFE = URL
			+ "/skycitykitchenbus/servlet/Healthyliving";
	/* 品健生活，过去时间红点点 */
	public static final String HEALTH_TIME = URL
			+ "/skycitykitchenbus/servlet/Timehealthy";
	/* 品健生活，过去时间批量删除 */
	public static final String HEALTH_DELETE = URL
			+ "/skycitykitchenbus/servlet/Twohealthy";
	/* 品健生活，修改过去的时间是否看过 */
	public static final String HEALTH_Update = URL
			+ "/skycitykitchenbus/servlet/UpdateTime";
	/* 提交订单 */
	public static final String SHOP_SUBMIT_ORDER_URL = URL
			+ "/skycitykitchenbus/servlet/CleanAction";
			
	/**
	 * Targets UpdateShoppingAction and is an ordinary constant despite the blank line above it.
	 * Every constant from here to the end of the class follows the same URL-plus-path rule.
	 * Renaming a servlet on the server means editing only the matching path string here and then
	 * recompiling each class that reads it.
	 */
	public static final String SHOP_UPDATE_VEGETABLE_NUMBER_URL = URL
			+ "/skycitykitchenbus/servlet/UpdateShoppingAction";
	/** 获取验证码（更改手机号码） */
	public static final String UPDATE_PHONE_NUMBER_OLD_GET_CODE_PATH = URL
			+ "/skycitykitchenbus/servlet/Huoquyanzhengma";
	/** 提交新的手机号码，校验验证码是否正确（更改手机号码） */
	public static final String SUBMIT_UPDATE_PHONE_NUMBER_PATH = URL
			+ "/skycitykitchenbus/servlet/ChangePhonenumberAction";
	/** 重新获取新的手机号码的验证码（更改手机号码） */
	public static final String UPDATE_PHONE_NUMBER_NEW_GET_CODE_PATH = URL
			+ "/skycitykitchenbus/servlet/NewHuoquyanzhengmaAction";
	/** 解绑微信号码（更改手机号码） */
	public static final String REMOVE_WEI_XIN_BOUND_PATH = URL
			+ "/skycitykitchenbus/servlet/RemoveWeiXinAction";
	/** 支付密码校验(输入的支付密码是否正确) */
	public static final String TESTING_PAY_PASSWORD = URL
			+ "/skycitykitchenbus/servlet/FindIsPayMentPassWordAction";
	/** 设置支付密码 */
	public static final String SETTING_PAY_PASSWORD = URL
			+ "/skycitykitchenbus/servlet/SetUpPayMentPassWordAction";
	/** 初次提交订单时，查询支付密码是否存在 */
	public static final String IS_PAY_PASSWORD = URL
			+ "/skycitykitchenbus/servlet/FindPayMentPassWordAction";
	/** 修改支付密碼(输入的原密码是否正确) */
	public static final String PUDATA_PAY_PWD_GET_CODE_PATH = URL
			+ "/skycitykitchenbus/servlet/UpdatePayMentPasswordGetCodeAction";
	/** 更新支付密码的验证码是否又有误(更改支付密码,设置支付密码) */
	public static final String YANZHEN_PUDATA_PAY_PWD_GET_CODE_PATH = URL
			+ "/skycitykitchenbus/servlet/UpdateIsCodeAction";
	/* 万能剪切，就是预约吃饭，超时了 */
	public static final String SHEN_QING_CUT = URL
			+ "/skycitykitchenbus/servlet/IntoCuttingAction";
	/* 商城获取积分 */
	public static final String INTEGRAL_EXCHANGE_URL = URL
			+ "/skycitykitchenbus/servlet/FindGoodsIntegralAction";
	/* 商城查询积分中用 */
	public static final String INTEGRAL_TWO = URL
			+ "/skycitykitchenbus/servlet/FindGoodsNameAction";
	/* 商城查询已发送的积分物品 */
	public static final String INTEGRAL_EXCHANGE_IS_SEND = URL
			+ "/skycitykitchenbus/servlet/GoodsIntegralIsSendAction";
	/* 商城兑換積分 */
	public static final String INTEGRAL_EXCHANGE_OK = URL
			+ "/skycitykitchenbus/servlet/GoodsIntegralAction";
	/* 地址管理的默认设置地址和查询 */
	public static final String DEFAULT_ADDRESS = URL
			+ "/skycitykitchenbus/servlet/DefaultAddressAction";
	/* 支付的时候查询默认的代金卷 */
	public static final String SHOPPING_CART_DEFAULT_VOUCHER = URL
			+ "/skycitykitchenbus/servlet/ReturnVoucherAction";
	/* 菜谱二级页面加积分，还有查询有多少积分 */
	public static final String SELECT_JI_FEN = URL
			+ "/skycitykitchenbus/servlet/FindUserIntegralNumberAction";
	/* 查询金额 */
	public static final String CHARGE_MONEY = URL
			+ "/skycitykitchenbus/servlet/FindMoneyAction";
	/* 充值成功之后，直接调这个接口 */
	public static final String CHARGER_MONEY_RECORD = URL
			+ "/skycitykitchenbus/servlet/FindRechargeAction";
	/* 删除收藏*/
	public static final String DELETE_DATE = URL
			+ "/skycitykitchenbus/servlet/DeletePayorCollection";


	/* ------------------------------美食社交--------------------- */

	/* 品健生活数据 */
	public static final String BACE_HEALTH_LIFE_DATE = URL
			+ "/skycitykitchenbus/servlet/FindHealthylivingAction";
}
