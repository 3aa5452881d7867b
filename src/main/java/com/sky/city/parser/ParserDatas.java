/*
 * Turns JSON reply strings from the server into the app's model objects, with one public method
 * per kind of reply and no state shared between calls. List replies carry a "size" count plus one
 * child object per index. Each child is keyed by its index as a string, either bare ("0", "1") or
 * with a leading space (" 0", " 1") depending on the method, so a key form that differs from the
 * reply gives an empty or short list. Status replies copy a "yes" flag and a few fields into a
 * model passed in by the caller, which is then usually wrapped in a one-element list. Each method
 * catches the JSON exception, prints it and returns whatever it had built before the failure, so
 * callers get partial or empty results instead of an exception.
 */
package com.sky.city.parser;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;

import com.sky.city.bottom.menu.CityInfo;
import com.sky.city.personal.center.IntegralExchangeInfo;
import com.sky.city.personal.center.IntegralInfo;
import com.sky.city.personal.center.IntegralRecord;
import com.sky.city.personal.center.PersonVipCardInfo;
import com.sky.city.personal.center.PersonalInfo;
import com.sky.city.personal.center.PersonalResult;
import com.sky.city.personal.center.VourcherInfo;
import com.sky.city.shopping.cart.Goods;
import com.sky.city.today.menu.TodayMenuInfos;
import com.sky.city.until.HealthInfo;
import com.sky.city.until.ItemTodayMenuInfo;
import com.sky.city.until.PersonalInfos;
import com.sky.city.until.Users;
import com.sky.city.vegetable.market.VegetableInfo;
import com.sky.city.vegetable.market.VegetableItemInfo;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 格式化 解析数据类
 */
public class ParserDatas {
	Context context;

	public ParserDatas(Context context) {
		super();
		this.context = context;
	}

	/**
	 * 注册//登录Json数据格式化
	 * 
	 * @param json
	 */
	public void parserJson(String json, Users user) {

		try {
			JSONObject jsons = new JSONObject(json);
			String num = jsons.getString("yes");
			user.setRt(num);
			String id = jsons.getString("id");
			user.setId(id);
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	/**
	 * 忘记密码Json数据格式化
	 * 
	 * @param json
	 * @return list
	 */
	public List<Users> ForgetJson(String json, Users user) {

		List<Users> users = new ArrayList<Users>();
		try {
			JSONObject jsons = new JSONObject(json);
			String num = jsons.getString("yes");
			user.setRtmsg(num);
			users.add(user);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return users;
	}

	/**
	 * 充值Json数据格式化
	 * 
	 * @param json
	 * @return list
	 */
	public List<Users> SendgetJson(String json, Users user) {

		List<Users> users = new ArrayList<Users>();
		try {
			JSONObject jsons = new JSONObject(json);
			String num = jsons.getString("yes");
			user.setRt(num);
			String mark = jsons.getString("recharge");
			user.setMark(mark);
			String integral = jsons.getString("integral");
			user.setRtmsg(integral);
			users.add(user);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return users;

	}

	/**
	 * 订单号Json数据格式化
	 * 
	 * @param json
	 * @return list
	 */
	public List<Users> orderNumberJson(String json) {

		List<Users> users = new ArrayList<Users>();
		try {
			JSONObject jsons = new JSONObject(json);
			String num = jsons.getString("size");
			int leangh = Integer.parseInt(num);
			for (int i = 0; i < leangh; i++) {
				Users user = new Users();
				JSONObject item = jsons.getJSONObject("" + i);
				// isNull is true both when "partnerid" is absent and when it holds JSON null, so
				// either case labels the order "用户"; any other value labels it "合伙人".
				if(item.isNull("partnerid")){
					user.setIs_or_no("用户");
				} else{
					user.setIs_or_no("合伙人");
					
				}
				String number = item.getString("no");
				user.setMark(number);
				
				String money = item.getString("money");
				user.setRt(money);
				String minus = item.getString("minus");
				user.setRtmsg(minus);
				String time = item.getString("time");
				user.setId(time);
			

				users.add(user);
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return users;

	}

	/**
	 * 忘记密码验证码/改密码Json数据格式化
	 * 
	 * @param json
	 * @return list
	 */
	public List<Users> SendgetForgetJson(String json, Users user) {

		List<Users> users = new ArrayList<Users>();
		try {
			String num = new JSONObject(json).getString("login");
			System.out.println(num);
			user.setRt(num);
			users.add(user);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return users;

	}

	/**
	 * 《添加体质测试记录》Json数据格式化
	 * 
	 * @param json
	 * @return list
	 */
	public List<HealthInfo> HealthAddTestJson(String json, HealthInfo healthinfo) {

		List<HealthInfo> healthinfos = new ArrayList<HealthInfo>();
		try {
			JSONObject jsons = new JSONObject(json);
			String falg = jsons.getString("yes");
			healthinfo.setFlag(falg);

			String name = jsons.getString("NAME");
			healthinfo.setNamed(name);

			String time = jsons.getString("TIME");
			healthinfo.setTest_time(time);

			String test = jsons.getString("CONSTITUTION");
			healthinfo.setHabitus(test);

			healthinfos.add(healthinfo);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return healthinfos;

	}

	/**
	 * 《获取测试信息》 Json数据格式化
	 * 
	 * @param json
	 * @return list
	 */
	public ArrayList<HealthInfo> HealthTestJson(String json) {

		ArrayList<HealthInfo> healthinfos = new ArrayList<HealthInfo>();
		try {
			JSONObject jsons = new JSONObject(json);
			String num = jsons.getString("size");
			int leangh = Integer.parseInt(num);
			for (int i = 0; i < leangh; i++) {
				HealthInfo healthinfo = new HealthInfo();
				JSONObject item = jsons.getJSONObject("" + i);

				String name = item.getString("NAME");
				healthinfo.setNamed(name);

				String time = item.getString("TIME");
				healthinfo.setTest_time(time);

				String test = item.getString("CONSTITUTION");
				healthinfo.setHabitus(test);

				healthinfos.add(healthinfo);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return healthinfos;

	}

	/**
	 * 《获取一个记录》 Json数据格式化
	 * 
	 * @param json
	 * @return list
	 */
	public List<HealthInfo> HealthTestJson(String json, HealthInfo healthinfo) {

		List<HealthInfo> healthinfos = new ArrayList<HealthInfo>();
		try {
			JSONObject jsons = new JSONObject(json);
			String flags = jsons.getString("yes");
			healthinfo.setFlag(flags);
			String name = jsons.getString("name");
			healthinfo.setNamed(name);
			System.out.println("称呼" + name);
			String test = jsons.getString("constitution");
			healthinfo.setHabitus(test);
			System.out.println("体质:" + test);
			healthinfos.add(healthinfo);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return healthinfos;

	}

	/**
	 * 《删除记录》 Json数据格式化
	 * 
	 * @param json
	 * @return list
	 */
	public List<HealthInfo> HealthDeleteJson(String json, HealthInfo healthinfo) {

		List<HealthInfo> healthinfos = new ArrayList<HealthInfo>();
		try {
			JSONObject jsons = new JSONObject(json);
			String flags = jsons.getString("yes");
			healthinfo.setFlag(flags);
			healthinfos.add(healthinfo);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return healthinfos;

	}

	/**
	 * 《保存为下次参考》 Json数据格式化
	 * 
	 * @param json
	 * @return list
	 */
	public List<HealthInfo> HealthNextJson(String json, HealthInfo healthinfo) {

		List<HealthInfo> healthinfos = new ArrayList<HealthInfo>();
		try {
			JSONObject jsons = new JSONObject(json);
			String slag = jsons.getString("yes");
			healthinfo.setFlag(slag);
			healthinfos.add(healthinfo);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return healthinfos;

	}

	/**
	 * <<判断是否可以点餐的两个条件>>
	 * 
	 * @param json
	 * @return
	 */

	public List<ItemTodayMenuInfo> TodayYesOrNoMenuJson(String json,
			ItemTodayMenuInfo info) {

		List<ItemTodayMenuInfo> infos = new ArrayList<ItemTodayMenuInfo>();
		try {
			JSONObject jsons = new JSONObject(json);
			String falgs = jsons.getString("yes");
			info.setFalg(falgs);
			infos.add(info);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return infos;

	}

	/**
	 * <<今日菜单>>
	 * 
	 * @param json
	 * @return
	 */

	public List<TodayMenuInfos> TodayMenuJson(String json, TodayMenuInfos info1) {

		List<TodayMenuInfos> menus = new ArrayList<TodayMenuInfos>();
		try {
			JSONObject jsons = new JSONObject(json);
			String name = jsons.getString("yes");
			info1.setTestname(name);

			String size = jsons.getString("size");
			int length = Integer.parseInt(size);
			for (int i = 0; i < length; i++) {
				TodayMenuInfos info = new TodayMenuInfos();
				JSONObject numOne = jsons.getJSONObject("" + i);
				String nameOne = numOne.getString("NAME");
				info.setMenuName(nameOne);
				String photoOne = numOne.getString("LOC");
				info.setMenuphoto(photoOne);
				String yuanLiaoOne = numOne.getString("MATERIAL");
				info.setYuanLiao(yuanLiaoOne);
				String practiceOne = numOne.getString("METHOD");
				info.setPractice(practiceOne);
				// getInt fails when "number" is missing or not numeric, which stops the loop;
				// entries already added stay in the list.
				int collect_number = numOne.getInt("number");
				info.setCollect_num(collect_number);
				menus.add(info);
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return menus;
	}

	/**
	 * <<今日菜单》 的随机菜谱
	 * 
	 * @param json
	 * @return
	 */
	public List<TodayMenuInfos> TodayMenuSuiJiJson(String json,
			TodayMenuInfos info) {

		List<TodayMenuInfos> menus = new ArrayList<TodayMenuInfos>();
		try {
			JSONObject jsons = new JSONObject(json);
			String name = jsons.getString("yes");
			info.setTestname(name);
			// The key includes a leading space, so a bare "0" in the reply would not match.
			JSONObject numOne = jsons.getJSONObject(" 0");
			String nameOne = numOne.getString("NAME");
			info.setMenuName(nameOne);
			String photoOne = numOne.getString("LOC");
			info.setMenuphoto(photoOne);
			int collect_num = numOne.getInt("number");
			info.setCollect_num(collect_num);
			menus.add(info);

			TodayMenuInfos infoTwo = new TodayMenuInfos();
			JSONObject numTwo = jsons.getJSONObject(" 1");
			String nameTwo = numTwo.getString("NAME");
			infoTwo.setMenuName(nameTwo);
			String photoTwo = numTwo.getString("LOC");
			infoTwo.setMenuphoto(photoTwo);
			int collect_num_tow = numTwo.getInt("number");
			infoTwo.setCollect_num(collect_num_tow);
			menus.add(infoTwo);

			TodayMenuInfos infoThree = new TodayMenuInfos();
			JSONObject numThree = jsons.getJSONObject(" 2");
			String nameThree = numThree.getString("NAME");
			infoThree.setMenuName(nameThree);
			String photoThree = numThree.getString("LOC");
			infoThree.setMenuphoto(photoThree);
			int collect_num_three = numThree.getInt("number");
			infoThree.setCollect_num(collect_num_three);
			menus.add(infoThree);

			TodayMenuInfos infoFour = new TodayMenuInfos();
			JSONObject numFour = jsons.getJSONObject(" 3");
			String nameFour = numFour.getString("NAME");
			infoFour.setMenuName(nameFour);
			String photoFour = numFour.getString("LOC");
			infoFour.setMenuphoto(photoFour);
			int collect_num_four = numFour.getInt("number");
			infoFour.setCollect_num(collect_num_four);
			menus.add(infoFour);

			TodayMenuInfos infoFive = new TodayMenuInfos();
			JSONObject numFive = jsons.getJSONObject(" 4");
			String nameFive = numFive.getString("NAME");
			infoFive.setMenuName(nameFive);
			String photoFive = numFive.getString("LOC");
			infoFive.setMenuphoto(photoFive);
			int collect_num_five = numFive.getInt("number");
			infoFive.setCollect_num(collect_num_five);

			menus.add(infoFive);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return menus;

	}

	/**
	 * 今日菜单详情
	 * 
	 */
	public List<TodayMenuInfos> TodayMenuItemJson(String json) {

		List<TodayMenuInfos> menus = new ArrayList<TodayMenuInfos>();
		try {//flag,name,dosage,method,loc,ischecked
			JSONObject jsons = new JSONObject(json);
			String num = jsons.getString("size");
			int leangh = Integer.parseInt(num);
			for (int i = 0; i < leangh; i++) {
				TodayMenuInfos info = new TodayMenuInfos();
				JSONObject item = jsons.getJSONObject("" + i);

				String flag = item.getString("flag");
				info.setFlag(flag);
				String name = item.getString("name");
				info.setMenuName(name);
				String number = item.getString("dosage");
				info.setYuanLiao(number);
				String method = item.getString("method");
				info.setPractice(method);
				String pic = item.getString("loc");
				info.setMenuphoto(pic);
				// Every parsed item is marked checked, so a list built here starts with all items
				// selected.
				boolean ischeck = true;
				info.setIsChecked(ischeck);
				menus.add(info);
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return menus;
	}

	/**
	 * <<今日菜单》的收藏
	 * 
	 * @param json
	 * @return
	 */
	public List<ItemTodayMenuInfo> TodayMenuShouCangJson(String json,
			ItemTodayMenuInfo info) {

		List<ItemTodayMenuInfo> infos = new ArrayList<ItemTodayMenuInfo>();
		try {
			JSONObject jsons = new JSONObject(json);
			String falgs = jsons.getString("yes");
			info.setFalgs(falgs);
			String is_one = jsons.getString("integral");
			info.setIntegral_one(is_one);
			infos.add(info);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return infos;

	}

	/**
	 * 《今日菜单》 的添加信息
	 * 
	 * @param json
	 * @return
	 */
	public List<ItemTodayMenuInfo> TodayMenuNoJson(String json,
			ItemTodayMenuInfo info) {

		List<ItemTodayMenuInfo> infos = new ArrayList<ItemTodayMenuInfo>();
		try {
			String falgs = new JSONObject(json).getString("yes");
			info.setFalgs(falgs);
			infos.add(info);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return infos;

	}

	/**
	 * 《今日菜单》 的信息
	 * 
	 * @param json
	 * @return
	 */
	public List<ItemTodayMenuInfo> TodayMenuAddJson(String json,
			ItemTodayMenuInfo info) {

		List<ItemTodayMenuInfo> infos = new ArrayList<ItemTodayMenuInfo>();
		try {
			JSONObject jsons = new JSONObject(json);
			String falgs = jsons.getString("yes");
			info.setFalgs(falgs);
			String is_one = jsons.getString("fuck");
			info.setIntegral_one(is_one);
			infos.add(info);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return infos;

	}

	/**
	 * <<菜市场数据返回
	 * 
	 * @param json
	 * @return
	 */

	public List<VegetableInfo> VegetableJson(String json) {

		List<VegetableInfo> infos = new ArrayList<VegetableInfo>();
		try {
			JSONObject jsons = new JSONObject(json);
			String num = jsons.getString("size");
			int leangh = Integer.parseInt(num);
			for (int i = 0; i < leangh; i++) {
				VegetableInfo info = new VegetableInfo();
				JSONObject item = jsons.getJSONObject(" " + i);
				String leiXing = item.getString("CLASSIFY");
				info.setZhongLei(leiXing);
				String names = item.getString("NAME");
				info.setName(names);
				String pic = item.getString("pic");
				info.setPic(pic);
				String group_price = item.getString("group_price");
				info.setGroupPrice(group_price);
				infos.add(info);
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return infos;
	}

	/**
	 * <<菜市场大类数据返回*大类有几个？有几次循环
	 * 
	 * @param json
	 * @return
	 */

	public List<VegetableInfo> VegetablesJson(String json) {

		List<VegetableInfo> infos = new ArrayList<VegetableInfo>();
		try {
			JSONObject jsons = new JSONObject(json);
			String num = jsons.getString("size");
			int leangh = Integer.parseInt(num);
			for (int i = 0; i < leangh; i++) {
				JSONObject group = jsons.getJSONObject(" " + i);
				
				for (int a = 0; a < 3; a++) {
					VegetableInfo info = new VegetableInfo();
					// Item keys inside a group use the same leading-space form as the group keys.
					JSONObject item = group.getJSONObject(" " + a);
					String leiXing = item.getString("CLASSIFY");
					info.setZhongLei(leiXing);
					String names = item.getString("NAME");
					info.setName(names);
					String pic = item.getString("pic");
					info.setPic(pic);
					String group_price = item.getString("group_price");
					info.setGroupPrice(group_price);
					
					infos.add(info);
				}
			}
			// This return and the one after the catch hand back the same list, so the result is
			// the same object whether parsing finished or stopped partway.
			return infos;
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return infos;
	}

	/**
	 * <<菜市场收藏数据返回
	 * 
	 * @param json
	 * @return
	 */

	public List<VegetableItemInfo> VegetableShouCangJson(String json,
			VegetableItemInfo info) {

		List<VegetableItemInfo> infos = new ArrayList<VegetableItemInfo>();
		try {
			if (json == null) {
				infos = null;
			} else {
				infos = new ArrayList<VegetableItemInfo>();
				JSONObject jsons = new JSONObject(json);
				String falgs = jsons.getString("yes");
				info.setFalgs(falgs);
				infos.add(info);
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return infos;

	}

	/**
	 * <菜市场页面一直数据返回
	 * 
	 * @param json
	 * @return
	 */
	public List<Goods> Goodsjson(String json) {

		List<Goods> infos = new ArrayList<Goods>();
		try {
			JSONObject jsons = new JSONObject(json);
			String num = jsons.getString("size");
			int leangh = Integer.parseInt(num);
			for (int i = 0; i < leangh; i++) {
				Goods info = new Goods();
				JSONObject item = jsons.getJSONObject("" + i);
				String names = item.getString("NAME");
				info.setName(names);
				String image = item.getString("pic");
				// group_price is read in its own try, so an entry without it is still added with
				// no group price instead of ending the loop; a missing NAME or pic still stops the
				// parse.
				try {
					String groupPrice = item.getString("group_price");
					info.setGroupPrice(groupPrice);
				} catch (Exception e) {
					e.printStackTrace();
				}
				info.setImage(image);
				infos.add(info);
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return infos;

	}

	/**
	 * <首页今日菜单数据返回
	 * 
	 * @param json
	 * @return
	 */
	public List<TodayMenuInfos> Toadyjson(String json) {

		List<TodayMenuInfos> infos = new ArrayList<TodayMenuInfos>();
		try {
			JSONObject jsons = new JSONObject(json);
			String num = jsons.getString("size");
			int leangh = Integer.parseInt(num);
			for (int i = 0; i < leangh; i++) {
				TodayMenuInfos info = new TodayMenuInfos();
				JSONObject item = jsons.getJSONObject("" + i);
				String names = item.getString("NAME");

				info.setMenuName(names);
				String image = item.getString("LOC_1");
				info.setMenuphoto(image);
				String yuanLiao = item.getString("MATERIAL");
				info.setYuanLiao(yuanLiao);
				String zuoFa = item.getString("METHOD");
				info.setPractice(zuoFa);
				int collect_num = item.getInt("number");
				info.setCollect_num(collect_num);

				infos.add(info);
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return infos;

	}

	/**
	 * <历史订单页 数据返回
	 * 
	 * @param json
	 * @return
	 */
	public List<Goods> GoodsjsonHisory(String json) {

		List<Goods> infos = new ArrayList<Goods>();
		try {
			JSONObject jsons = new JSONObject(json);
			String num = jsons.getString("size");
			int leangh = Integer.parseInt(num);
			for (int i = 0; i < leangh; i++) {
				Goods info = new Goods();
				JSONObject item = jsons.getJSONObject(" " + i);

				String names = item.getString("NAME");
				info.setName(names);
				String numj = item.getString("NUMBER");
				info.setNum(numj);
				String image = item.getString("PIC");
				info.setImage(image);
				String price = item.getString("COST");
				info.setPrice(price);
				String group_num = item.getString("group_number");
				info.setGroup_order_num(group_num);
				String fenlei = item.getString("classify");
				info.setMaterial(fenlei);
				String standard = item.getString("standard");
				info.setStandard(standard);
				
				// TIME is epoch milliseconds. The raw value is kept through setTimeLong and a
				// display string is derived from it in the device's default time zone, so in UTC+8
				// a value of 0 becomes "08:00 (01月01日)".
				long time = item.getLong("TIME");
				info.setTimeLong(time);
				// A formatter is made for each entry, so no formatter instance is shared between
				// calls or threads.
				SimpleDateFormat sdf = new SimpleDateFormat("HH:mm (MM月dd日)");
				 String format = sdf.format(new Date(time));
				info.setTime(format);
				
				String orderNum = item.getString("NO");
				info.setOrderNum(orderNum);
				String state = item.getString("sign");
				info.setState(state);
				
				String timeCheck = item.getString("checktime");
				info.setTimeCheck(timeCheck);
				String getDown = item.getString("getdown");
				info.setGetdown(getDown);
				infos.add(info);
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return infos;

	}

	/**
	 * <预订 数据返回
	 * 
	 * @param json
	 * @return
	 */
	public List<Goods> GoodsjsonSend(String json) {

		List<Goods> infos = new ArrayList<Goods>();
		try {
			JSONObject jsons = new JSONObject(json);
			String num = jsons.getString("size");
			int leangh = Integer.parseInt(num);
			for (int i = 0; i < leangh; i++) {
				Goods info = new Goods();
				JSONObject item = jsons.getJSONObject(" " + i);

				String names = item.getString("NAME");
				info.setName(names);
				String numj = item.getString("NUMBER1");
				info.setNum(numj);
				String image = item.getString("PIC1");
				info.setImage(image);
				String price = item.getString("COST1");
				info.setPrice(price);
				String time = item.getString("bespoketime");
				info.setTime(time);
				String group_num = item.getString("group_number");
				info.setGroup_order_num(group_num);
				String fenlei = item.getString("classify");
				info.setMaterial(fenlei);
				String standard = item.getString("standard");
				info.setStandard(standard);
				
				infos.add(info);
	 		}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return infos;

	}

	/**
	 * <购物车结算接口
	 * 
	 * @param json
	 * @return
	 */
	public List<Goods> GoodsjsonGroupSend(String json) {

		List<Goods> infos = new ArrayList<Goods>();
		try {
			JSONObject jsons = new JSONObject(json);
			String num = jsons.getString("size");
			int leangh = Integer.parseInt(num);
			for (int i = 0; i < leangh; i++) {
				Goods info = new Goods();
				JSONObject item = jsons.getJSONObject(" " + i);

				String names = item.getString("name");
				info.setName(names);
				String numj = item.getString("number1");
				info.setNum(numj);
				String image = item.getString("pic1");//这里是一个坑，不能用大写
				info.setImage(image);
				String price = item.getString("cost1");
				info.setPrice(price);
				String group_num = item.getString("group_number");
				info.setGroup_order_num(group_num);
				String fenlei = item.getString("classify");
				info.setMaterial(fenlei);
				String standard = item.getString("standard");
				info.setStandard(standard);
			
				infos.add(info);
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return infos;

	}

	/**
	 * <支付页接口
	 * 
	 * @param json
	 * @return
	 */
	public List<Goods> Goodsjsonpay(String json) {

		List<Goods> infos = new ArrayList<Goods>();
		try {
			JSONObject jsons = new JSONObject(json);
			String num = jsons.getString("size");
			int leangh = Integer.parseInt(num);
			for (int i = 0; i < leangh; i++) {
				Goods info = new Goods();
				JSONObject item = jsons.getJSONObject(i + "");

				String getDown = item.getString("not_have");
				info.setGetdown(getDown);
				
				String names = item.getString("NAME");
				info.setName(names);
				
				String image = item.getString("PIC2");
				info.setImage(image);
				
				String num1 = item.getString("NUMBER1");
				info.setNum(num1);
				
				String bigPrice = item.getString("price");
				info.setStandard(bigPrice);
				
				String group_num = item.getString("group_number");
				info.setGroup_order_num(group_num);
				
				
				info.setBigPrice(bigPrice);
				String group_price = item.getString("group_price");
				info.setGroup_standard(group_price);
				// split keeps the text before the first "元": "12.5元/斤" gives "12.5", and a string
				// without "元" is kept whole.
				group_price = group_price.split("元")[0];
				info.setGroupPrice(group_price);
				
				// This runs after setStandard and setBigPrice, so those two keep the full text
				// with its unit.
				bigPrice = bigPrice.split("元")[0];
				
				info.setPrice(bigPrice);

				String fenlei = item.getString("classify");
				info.setMaterial(fenlei);

				infos.add(info);
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return infos;

	}

	/**
	 * <合伙人页接口
	 * 
	 * @param json
	 * @return
	 */
	public Map<String, String> namejson(String json) {

		Map<String, String> map = new HashMap<String, String>();
		try {
			JSONObject jsons = new JSONObject(json);
			String shang = jsons.getString("ALONG_NUMBER");
			String xia = jsons.getString("GROW_NUMBER");
			map.put("shang", shang);
			map.put("xia", xia);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return map;

	}

	/**
	 * <代金券页接口
	 * 
	 * @param json
	 * @return
	 */
	@SuppressLint("NewApi")
	public List<VourcherInfo> vourcherjson(String json) {

		List<VourcherInfo> infos = new ArrayList<VourcherInfo>();
		try {
			JSONObject jsons = new JSONObject(json);
			String num = jsons.getString("size");
			int leangh = Integer.parseInt(num);
			for (int i = 0; i < leangh; i++) {
				VourcherInfo vourcherInfo = new VourcherInfo();
				JSONObject item = jsons.getJSONObject(i + "");
				String voucherNum = null;
				// A missing NUM throws here and is caught locally, so voucherNum stays null and
				// selects the out_voucher branch instead of ending the whole parse; the stack
				// trace is still printed.
				try {
					voucherNum = item.getString("NUM");// 有次值说明是处于代金券状态
				} catch (JSONException e) {
					
					e.printStackTrace();
				}
				if (voucherNum == null) {
					String voucher = item.getString("out_voucher");
					vourcherInfo.setVoucher(voucher);
					long outTime = item.getLong("time");
					vourcherInfo.setOutTime(outTime);
					infos.add(vourcherInfo);
				} else {
					vourcherInfo.setVoucherNum(voucherNum);
					int vNum = 0;
					if (!voucherNum.isEmpty()) {
						vNum = Integer.parseInt(voucherNum);
					}
					// Each pass re-reads the same fields into the same vourcherInfo and adds it
					// again, so NUM "3" puts one object into the list three times. A non-numeric
					// NUM throws NumberFormatException, which these catches do not handle.
					for (int j = 0; j < vNum; j++) {
						String date1 = item.getString("DATE1");
						vourcherInfo.setStartTime(date1);
						String voucher = item.getString("VOUCHER");
						vourcherInfo.setVoucher(voucher);
						String date2 = item.getString("DATE2");
						vourcherInfo.setTime(date2);
						String qiXian = item.getString("Y_N");
						vourcherInfo.setQiXian(qiXian);
						String froms = item.getString("FROM1");
						vourcherInfo.setFrom(froms);
						infos.add(vourcherInfo);
					}
				}
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return infos;

	}

	/**
	 * 个人中心
	 * 
	 * @param json
	 * @return
	 */
	public PersonalResult peronalCenterJson(String json) {
		PersonalResult result = new PersonalResult();
		try {
			JSONObject jsonObject = new JSONObject(json);
			String num = jsonObject.getString("num");
			JSONObject object = jsonObject.getJSONObject("0");
			PersonalInfo info = new PersonalInfo();
			info.setGrade(num);
			int id = object.getInt("ID");
			info.setId(id);
			String money = object.getString("MONEY");
			info.setMoney(money);
			String integral = object.getString("INTEGRAL");
			info.setIntegral(integral);
			int voucher10 = object.getInt("VOUCHER10");
			
			info.setVoucher10(voucher10);
			int voucher5 = object.getInt("VOUCHER5");
			info.setVoucher5(voucher5);
			int VOUCHER30 = object.getInt("VOUCHER30");
			info.setVoucher20(VOUCHER30);
			int voucher50 = object.getInt("VOUCHER50");
			info.setVoucher50(voucher50);
			int voucher100 = object.getInt("VOUCHER100");
			info.setVoucher100(voucher100);
			int voucher2 = object.getInt("VOUCHER2");
			info.setVoucher2(voucher2);
			// oldVoucher is read here and again below, and feeds both expireVoucher and
			// oldVoucher.
			int expireVoucher = jsonObject.getInt("oldVoucher");
			info.setExpireVoucher(expireVoucher);
			String phoneNum = jsonObject.getString("phonenumber");
			info.setPhoneNum(phoneNum);
			int rechargeSum = jsonObject.getInt("Recharge_Sum");
			info.setChargeMoneySum(rechargeSum);
			int oldVoucher = jsonObject.getInt("oldVoucher");
			info.setOldVoucher(oldVoucher);
			
			String bound = jsonObject.getString("isbound");
			// TextUtils.equals accepts null, and any value other than exactly "yes" leaves
			// boundWeiXin at its default.
			if (TextUtils.equals("yes", bound)) {
				info.setBoundWeiXin(true);
			}
			
			result.setInfo(info);
			String isOk = jsonObject.getString("yes");
			result.setIsOk(isOk);
		} catch (JSONException e) {
			e.printStackTrace();
		} 
		return result;
	}

	/**
	 * 充值记录
	 * 
	 * @param json
	 * @return
	 */
	public ArrayList<IntegralInfo> chargeMoneyRecordJsom(String json) {
		ArrayList<IntegralInfo> infoList = new ArrayList<IntegralInfo>();

		try {
			JSONObject jsonObject = new JSONObject(json);
			String num = jsonObject.getString("size");
			int leangh = Integer.parseInt(num);
			// Returning early for a zero count gives the same empty list that the loop would
			// leave.
			if (leangh == 0){
				return infoList;
			}
			for (int i = 0; i < leangh; i++) {
				IntegralInfo info = new IntegralInfo();
				JSONObject item = jsonObject.getJSONObject("" + i);
				String id = item.getString("id");
				info.setId(id);
				String time = item.getString("time");
				info.setTime(time);
				String outNum = item.getString("out_money");
				info.setOutNum(outNum);
				String intNum = item.getString("in_money");
				info.setIntNum(intNum);
				
				String getMoney = item.getString("get_cash");
				info.setGetMoney(getMoney);
				String sign = item.getString("sign");
				info.setSign(sign);
				infoList.add(info);
			}

		} catch (JSONException e) {
			e.printStackTrace();
		} 
		return infoList;
	}

	/**
	 * //获取积分记录
	 * 
	 * @param json
	 * @return
	 */
	public IntegralRecord integralRecordJsom(String json) {
		IntegralRecord record = new IntegralRecord();
		ArrayList<IntegralInfo> infoList = new ArrayList<IntegralInfo>();

		try {
			JSONObject jsonObject = new JSONObject(json);
			String isOk = jsonObject.getString("yes");
			record.setIsOk(isOk);
			String num = jsonObject.getString("size");
			int leangh = Integer.parseInt(num);
			if (leangh == 0){
				return record;
			}
			for (int i = 0; i < leangh; i++) {
				IntegralInfo info = new IntegralInfo();
				JSONObject item = jsonObject.getJSONObject("" + i);

				String id = item.getString("ID");
				info.setId(id);

				String time = item.getString("TIME");
				info.setTime(time);

				String outNum = item.getString("OUT_NUM");
				info.setOutNum(outNum);

				String intNum = item.getString("IN_NUM");
				info.setIntNum(intNum);
				infoList.add(info);
			}

		} catch (JSONException e) {

			e.printStackTrace();
		} finally {
			// The finally block runs on every exit from the try, including the early return for
			// size 0 and a JSON failure, so any record that is returned carries a list, which may
			// be empty or partial.
			record.setInfos(infoList);
		}
		return record;

	}

	/**
	 * 收货人地址等一些信息
	 */
	public PersonalInfos PersonAddressJson(String json) {
		PersonalInfos info = new PersonalInfos();
		try {
			JSONObject jsons = new JSONObject(json);

			JSONObject addressFour = jsons.getJSONObject("3");//朋友地址
			String falgs_friend = addressFour.getString("friends");
			info.setFalgs_friend(falgs_friend);
			String friend_name = addressFour.getString("REALNAME");
			info.setFriend_name(friend_name);
			String friend_phone = addressFour.getString("RECEIVERNUMBER");
			info.setFriend_phone(friend_phone);
			String defaults_friend = addressFour.getString("default1");
			info.setDefault_friend(defaults_friend);
			String friend_address = addressFour.getString("ADDRESS");
			info.setFriend_address(friend_address);

			JSONObject addressThree = jsons.getJSONObject("0");//家庭地址
			String flag_family = addressThree.getString("family");
			info.setFalgs_family(flag_family);
			String defaults_my = addressThree.getString("default1");//家默认地址
			info.setDefault_family(defaults_my);
			String family_name = addressThree.getString("REALNAME");
			info.setFamily_name(family_name);
			String family_phone = addressThree.getString("RECEIVERNUMBER");
			info.setFamily_phone(family_phone);
			String family_address = addressThree.getString("ADDRESS");
			info.setFamily_address(family_address);

			JSONObject addressOne = jsons.getJSONObject("1");//个人地址
			String flags = addressOne.getString("my");
			info.setFalgs(flags);
			String defaults = addressOne.getString("default1");
			info.setDefault_my(defaults);
			String name = addressOne.getString("REALNAME");
			info.setName(name);
			String phone = addressOne.getString("RECEIVERNUMBER");
			info.setPhone(phone);
			String address = addressOne.getString("ADDRESS");
			info.setAddress(address);

			JSONObject addressTwo = jsons.getJSONObject("2");//单位
			String flag_company = addressTwo.getString("company");
			info.setFalgs_company(flag_company);
			String company_name = addressTwo.getString("REALNAME");
			info.setCompany_name(company_name);
			String company_phone = addressTwo.getString("RECEIVERNUMBER");
			info.setCompany_phone(company_phone);
			String defaults_company = addressTwo.getString("default1");
			info.setDefault_company(defaults_company);
			String company_address = addressTwo.getString("ADDRESS");
			info.setCompany_address(company_address);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return info;
	}

	/**
	 * 收货人地址修改，删除或者添加
	 */
	public PersonalInfos PersonSucceedJson(String json) {
		PersonalInfos infos = new PersonalInfos();
		try {
			JSONObject jsons = new JSONObject(json);
			String succeed = jsons.getString("yes");
			infos.setSuccess_ok(succeed);
		} catch (JSONException e) {

			e.printStackTrace();
		}
		return infos;
	}

	/**
	 * 《获取所有名字******************》 Json数据格式化
	 */
	public List<HealthInfo> HealthTestNumJson(String json) {
		List<HealthInfo> healthinfos = new ArrayList<HealthInfo>();
		try {
			JSONObject jsons = new JSONObject(json);
			String num = jsons.getString("size");
			int leangh = Integer.parseInt(num);

			for (int i = 0; i < leangh; i++) {
				HealthInfo healthinfo = new HealthInfo();
				String name = jsons.getJSONObject("" + i).getString("NAME");
				healthinfo.setNamed(name);

				healthinfos.add(healthinfo);

			}
		 
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return healthinfos;

	}

	/**
	 * <<菜市场搜索商品>>******************************
	 * 
	 * @param json
	 * @return
	 */

	public ArrayList<VegetableInfo> VegetableSouSuoJson(String json) {

		ArrayList<VegetableInfo> infos = new ArrayList<VegetableInfo>();
		try {
			JSONObject jsons = new JSONObject(json);
			int num = jsons.getInt("size");
			for (int i = 0; i < num; i++) {
				VegetableInfo info = new VegetableInfo();
				JSONObject item = jsons.getJSONObject(i + "");
				String names = item.getString("NAME");
				info.setName(names);
				String image = item.getString("pic");
				String group_price = item.getString("group_price");
				info.setGroupPrice(group_price);
				info.setPic(image);
				infos.add(info);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return infos;

	}

	/**
	 * 
	 * @param json
	 * @return 个人中心 购物买小卡折扣
	 */
	public PersonVipCardInfo getPersonVipCartInfoParse(String json) {
		PersonVipCardInfo personVipCartInfo = new PersonVipCardInfo();
		try {

			JSONObject object = new JSONObject(json);
			personVipCartInfo.setSend(object.getString("send"));
			personVipCartInfo.setClean(object.getString("clean"));
			personVipCartInfo.setCooking(object.getString("cooking"));
			personVipCartInfo.setDiscount(object.getString("discount"));
			personVipCartInfo.setDaoFu(object.getString("topay"));
			personVipCartInfo.setAtonce(object.getString("atonce"));
			personVipCartInfo.setId(object.getInt("id"));
			personVipCartInfo.setMsg(object.getString("yes"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return personVipCartInfo;
	}

	/**
	 * 预约json解析
	 * 
	 * @param json
	 * @return list
	 */
	public List<Users> reserverJson(String json, Users user) {

		List<Users> users = new ArrayList<Users>();
		try {
			JSONObject jsons = new JSONObject(json);
			String num = jsons.getString("yes");
			user.setRt(num);
			String time = jsons.getString("bespoketime");
			user.setId(time);
			users.add(user);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return users;

	}

	/**
	 * 获取城市json解析
	 * 
	 * @param json
	 * @return list
	 */
	public List<CityInfo> cityJson(String json) {
		List<CityInfo> infos = new ArrayList<CityInfo>();
		try {
			JSONObject jsons = new JSONObject(json);
			int num = Integer.parseInt(jsons.getString("size"));
			for (int i = 0; i < num; i++) {
				CityInfo info = new CityInfo();
				JSONObject fields = jsons.getJSONObject("" + i);
				String city_name = fields.getString("city");

				info.setCity(city_name);

				infos.add(info);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return infos;
	}

	/**
	 *遗漏json
	 * 
	 * <<购物车结算接口
	 * 
	 * @param json
	 * @return
	 */
	public List<Goods> jsonSend(String json) {

		List<Goods> infos = new ArrayList<Goods>();
		try {
			JSONObject jsons = new JSONObject(json);
			String num = jsons.getString("size");
			int leangh = Integer.parseInt(num);
			for (int i = 0; i < leangh; i++) {
				Goods info = new Goods();
				JSONObject item = jsons.getJSONObject("" + i);

				String names = item.getString("NAME");
				info.setName(names);
				String numj = item.getString("NUMBER1");
				info.setNum(numj);
				String image = item.getString("PIC1");
				info.setImage(image);
				String price = item.getString("COST1");
				info.setPrice(price);

				infos.add(info);
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return infos;

	}

	/**
	 * 遗漏json
	 * 
	 * <支付页接口
	 * 
	 * @param json
	 * @return
	 */
	public List<Goods> cutjsonpay(String json) {

		List<Goods> infos = new ArrayList<Goods>();
		try {
			JSONObject jsons = new JSONObject(json);
			String num = jsons.getString("size");
			int leangh = Integer.parseInt(num);
			for (int i = 0; i < leangh; i++) {
				Goods info = new Goods();
				JSONObject item = jsons.getJSONObject("" + i);

				String names = item.getString("NAME");
				info.setName(names);
				String numj = item.getString("NUMBER1");
				info.setNum(numj);
				System.out.println(numj + "name=========");
				String image = item.getString("PIC1");
				info.setImage(image);
				System.out.println(image + "name=========");
				String price = item.getString("COST1");
				info.setPrice(price);

				infos.add(info);
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return infos;

	}

	/**
	 * 总共商品接口
	 * 
	 * @param json
	 * @return
	 */
	public IntegralExchangeInfo integralTwo(String json) {

		IntegralExchangeInfo info = new IntegralExchangeInfo();
		try {
			JSONObject jsons = new JSONObject(json);

			String names = jsons.getString("NAME");
			info.setGift_name(names);
			String image = jsons.getString("pic");
			info.setImage(image);
			
			String introduce = jsons.getString("EXPLAIN1");
			info.setIntroduce(introduce);
			String imageTwo = jsons.getString("GROW_NUMBER");
			info.setImageTwo(imageTwo);
			info.setIntegral(jsons.getString("integral"));
		
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return info;

	}

	// 我的团购
	public ArrayList<VegetableInfo> getMyGroupData(String json) {
		ArrayList<VegetableInfo> infos = new ArrayList<VegetableInfo>();
		try {
			JSONObject object = new JSONObject(json);
			int size = object.getInt("size");
			for (int i = 0; i < size; i++) {
				JSONObject object2 = object.getJSONObject(String.valueOf(i));
				VegetableInfo info = new VegetableInfo();
				info.setPic(object2.getString("pic"));
				info.setName(object2.getString("name"));
				infos.add(info);

			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return infos;
	}

	// 附近的团购
	public ArrayList<VegetableInfo> getNearbyGroupData(String json) {
		ArrayList<VegetableInfo> infos = new ArrayList<VegetableInfo>();
		try {
			JSONObject object = new JSONObject(json);
			int size = object.getInt("size");
			for (int i = 0; i < size; i++) {
				JSONObject object2 = object.getJSONObject(String.valueOf(i));
				VegetableInfo info = new VegetableInfo();
				//解析当前时间以及团购截止时间
				long sysTime = object.getLong("sys_time");
				long outTime = object2.getLong("time");
				info.setNowTime(sysTime);
				info.setGroupOutTime(outTime);
				info.setPic(object2.getString("pic"));
				info.setName(object2.getString("name"));
				info.setGroupNumber(object2.getString("group_number"));
				info.setNowPersonNumber(object2.getString("people"));
				// An entry whose deadline equals sys_time is still kept; every field is filled
				// before this test, but rejected entries are simply not added.
				if(sysTime<=outTime){
					infos.add(info);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return infos;
	}

	/**
	 *合伙人兑换数据加载
	 * 
	 * @param json
	 * @return
	 */
	public List<Goods> GoodsExchange(String json) {

		List<Goods> infos = new ArrayList<Goods>();
		try {//json中有两种pic1图片路径字段：PIC1、PIC，这里做一次巧妙判断
			JSONObject jsons = new JSONObject(json);
			String num = jsons.getString("size");
			int leangh = Integer.parseInt(num);
			for (int i = 0; i < leangh; i++) {
				Goods info = new Goods();
				JSONObject item = jsons.getJSONObject("" + i);
				String names = item.getString("NAME");
				info.setName(names);
				if(item.isNull("PIC1")){
					String image = item.getString("PIC");
					info.setImage(image);
				} else {
					String image = item.getString("PIC1");
					info.setImage(image);
				}
				
				if(item.isNull("NUMBER1")){
					String num1 = item.getString("NUMBER");
					info.setNum(num1);
				} else {
					String num1 = item.getString("NUMBER1");
					info.setNum(num1);
				}
				
				String bigPrice = item.getString("standard");
				info.setStandard(bigPrice);
				
				// setMaterial holds a tag here, not a category: entries without TIME are tagged
				// "send" and take bespoketime, while entries with TIME are tagged "history" and
				// take that value as the time.
				if(item.isNull("TIME")){
					info.setMaterial("send");
					String time = item.getString("bespoketime");
					info.setTime(time);
				} else {
					info.setMaterial("history");
					String time = item.getString("TIME");
					info.setTime(time);
				}
				infos.add(info);
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return infos;

	}

}
