/*
 * Turns JSON text from the server into bean objects and lists for the app's screens, and stores
 * menu settings in shared preferences. Most methods build a JSONObject, take one named array with
 * getJSONArray, and copy chosen keys of each element into a new bean with optString, optInt,
 * optDouble or optBoolean. Absent keys therefore fall back to the org.json defaults, while a
 * missing array throws JSONException. Results are kept in static fields, and several methods also
 * write static members of StaticBean, EstateBean or ParkBean that other code reads after the call.
 * Money text passes through getMoney, which prints whole amounts without decimals, and
 * isForeground checks the top activity of the most recent task.
 */
package com.mitevia.jzsq.util;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.mitevia.jzsq.activity.applyhistoryinfo.ApplyInfoBean;
import com.mitevia.jzsq.bean.ADInfo;
import com.mitevia.jzsq.bean.Accessory;
import com.mitevia.jzsq.bean.ApplyBean;
import com.mitevia.jzsq.bean.ArrearageBean;
import com.mitevia.jzsq.bean.BoundClientCodeBean;
import com.mitevia.jzsq.bean.CarBean;
import com.mitevia.jzsq.bean.CityBean;
import com.mitevia.jzsq.bean.ClientCodeBean;
import com.mitevia.jzsq.bean.ComplaintBean;
import com.mitevia.jzsq.bean.DeliverBean;
import com.mitevia.jzsq.bean.EstateBean;
import com.mitevia.jzsq.bean.GoodsBean;
import com.mitevia.jzsq.bean.HomeBean;
import com.mitevia.jzsq.bean.HouseBean;
import com.mitevia.jzsq.bean.HouseRentBean;
import com.mitevia.jzsq.bean.IdNameBean;
import com.mitevia.jzsq.bean.OpenDoorBean;
import com.mitevia.jzsq.bean.ParkBean;
import com.mitevia.jzsq.bean.PayBean;
import com.mitevia.jzsq.bean.PayHistoryBean;
import com.mitevia.jzsq.bean.RoomBean;
import com.mitevia.jzsq.bean.StaticBean;
import com.mitevia.jzsq.bean.VisitorPassBean;

import java.io.DataOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SQTUtil {
    OutputStream out = null;
    DataOutputStream outStream = null;
    InputStream input = null;
    /**
     * 解析服务类型的json
     */
    public static void parseServiceTypeInfo(Context context, String JsonString) {
        // A null string does nothing: no preference is written and no broadcast is sent.
        if (JsonString != null) {
            try {
                JSONObject jsonObj = new JSONObject(JsonString);
                // FunctionMenus is read as text, so a nested object comes back in its JSON form
                // and is parsed a second time below. If the key is absent, that second JSONObject
                // constructor throws and the catch ends the method, after the key, community and
                // service-type entries have already been written.
                String strServiceTypeInfo = jsonObj.optString("FunctionMenus");
                // The BLE key is rebuilt only when a client code is bound; otherwise
                // StaticBean.EKey and the stored key are left as they were. Example: PeopleType
                // "2" and PeopleID "108" give "-b&-2-108-". The static field is assigned first and
                // then persisted, so both hold the same value.
                if (!TextUtils.isEmpty(jsonObj.optString("ClientCode"))) {
                    StaticBean.EKey = "-b&-" + jsonObj.optString("PeopleType") + "-" + jsonObj.optString("PeopleID") + "-";
                    CommonUtils.setBleEKeyString(context, StaticBean.EKey);
                }

                // Both a CommunityID other than 0 and a non-empty CommunityName are required; a
                // response with only one of them leaves the default community as it was.
                if (jsonObj.optInt("CommunityID") != 0 && !TextUtils.isEmpty(jsonObj.optString("CommunityName"))) {
                    CommonUtils.setDefaultCommunityInfo(context, new IdNameBean(jsonObj.optInt("CommunityID"), jsonObj.optString("CommunityName")));
                }
                // The raw menu text is passed to the preference setter before it is parsed, so a
                // value that then fails to parse has still been handed over.
                SharedUtil.setSharedServiceType(context, strServiceTypeInfo);

                // Each sub-menu below is read and stored on its own as text, and every setter is
                // called even when its key is missing, receiving optString's fallback value.
                JSONObject jsonObj1 = new JSONObject(strServiceTypeInfo);
                String strQuickMenu = jsonObj1.optString("QuickMenu");
                SharedUtil.setSharedQuickMenu(context, strQuickMenu);

                String doorMenu = jsonObj1.optString("DoorMenu");
                SharedUtil.setDoorMenu(context, doorMenu);

                String propertyPaymentMenu = jsonObj1.optString("PropertyPaymentMenu");
                SharedUtil.setSharedPaymentMenu(context, propertyPaymentMenu);

                String propertyServiceMenu = jsonObj1.optString("PropertyServiceMenu");
                SharedUtil.setSharedPropertyServiceMenu(context, propertyServiceMenu);

                String parkServiceMenu = jsonObj1.optString("ParkServiceMenu");
                SharedUtil.setSharedParkServiceMenu(context, parkServiceMenu);

                String centerMenu = jsonObj1.optString("CenterMenu");
                SharedUtil.setSharedCenterMenu(context, centerMenu);

                String RecordUrls = jsonObj1.optString("RecordUrls");
                SharedUtil.setSharedRecordUrls(context, RecordUrls);

                String centerMenuFirstDisplay = jsonObj1.optString("CenterMenuFirstDisplay");
                SharedUtil.setSharedCenterMenuFirstDisplay(context, centerMenuFirstDisplay);

                String oneTouchMenu = jsonObj1.optString("OneTouchMenu");
                SharedUtil.setSharedOneTouchMenu(context, oneTouchMenu);

                String searchTag = jsonObj1.optString("SearchTag");
                SharedUtil.setSharedSearchTag(context, searchTag);

                // The broadcast is sent only after every preference above has been written, so
                // receivers of service_type_changed see the new menus; a JSONException anywhere
                // above skips it.
                context.sendBroadcast(new Intent("service_type_changed"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 解析服务类型的json
     */
    public static void parseServiceTypeInfo(Context context, BoundClientCodeBean boundClientCodeBean) {
        // Does the same work as the string overload from an already parsed bean; a null bean does
        // nothing. getFunctionMenus() is dereferenced without a check, so the bean must carry a
        // menus object.
        if (boundClientCodeBean != null) {
            if (!TextUtils.isEmpty(boundClientCodeBean.getClientCode())) {
                // Same key format as the string overload, e.g. PeopleType "1" and PeopleID "7"
                // give "-b&-1-7-".
                StaticBean.EKey = "-b&-" + boundClientCodeBean.getPeopleType() + "-" + boundClientCodeBean.getPeopleID() + "-";
                CommonUtils.setBleEKeyString(context, StaticBean.EKey);
            }

            if (boundClientCodeBean.getCommunityID() != 0 && !TextUtils.isEmpty(boundClientCodeBean.getCommunityName())) {
                CommonUtils.setDefaultCommunityInfo(context, new IdNameBean(boundClientCodeBean.getCommunityID(), boundClientCodeBean.getCommunityName()));
            }
            BoundClientCodeBean.FunctionMenusBean functionMenusBean = boundClientCodeBean.getFunctionMenus();
            // The service-type entry is the bean's toString() output, so what is saved depends on
            // how FunctionMenusBean renders itself.
            SharedUtil.setSharedServiceType(context, functionMenusBean.toString());

            String quickMenu = functionMenusBean.getQuickMenu();
            SharedUtil.setSharedQuickMenu(context, quickMenu);

            String doorMenu = functionMenusBean.getDoorMenu();
            SharedUtil.setDoorMenu(context, doorMenu);

            String propertyPaymentMenu = functionMenusBean.getPropertyPaymentMenu();
            SharedUtil.setSharedPaymentMenu(context, propertyPaymentMenu);

            String propertyServiceMenu = functionMenusBean.getPropertyServiceMenu();
            SharedUtil.setSharedPropertyServiceMenu(context, propertyServiceMenu);

            String parkServiceMenu = functionMenusBean.getParkServiceMenu();
            SharedUtil.setSharedParkServiceMenu(context, parkServiceMenu);

            String centerMenu = functionMenusBean.getCenterMenu();
            SharedUtil.setSharedCenterMenu(context, centerMenu);

            String centerMenuFirstDisplay = functionMenusBean.getCenterMenuFirstDisplay();
            SharedUtil.setSharedCenterMenuFirstDisplay(context, centerMenuFirstDisplay);

            String oneTouchMenu = functionMenusBean.getOneTouchMenu();
            SharedUtil.setSharedOneTouchMenu(context, oneTouchMenu);

            String searchTag = functionMenusBean.getSearchTag();
            SharedUtil.setSharedSearchTag(context, searchTag);

            // Sent after all menu preferences are written, as in the string overload.
            context.sendBroadcast(new Intent("service_type_changed"));
        }
    }

    /**
     * 车辆管理
     */
    public static List<CarBean> getCarList(String JsonString) throws JSONException {
        // There is no null check: the text must be JSON with a BindCars array, or JSONException is
        // thrown. Each element yields one CarBean; a missing IsLock reads as false and a missing
        // CarID as 0.
        List<CarBean> list = new ArrayList<CarBean>();
        JSONObject jobj = new JSONObject(JsonString);
        JSONArray ArrIds = jobj.getJSONArray("BindCars");

        for (int i = 0; i < ArrIds.length(); i++) {
            JSONObject Arr = ArrIds.getJSONObject(i);
            CarBean car = new CarBean();
            car.setCarId(Arr.optInt("CarID"));
            car.setCarNum(Arr.optString("CarNum"));
            car.setCarLocked(Arr.optBoolean("IsLock"));
            list.add(car);
        }
        return list;
    }

    /**
     * 根据车牌号或卡号获取月卡列表
     */
    public static List<CarBean> getMonthCardListByCarNumOrCardNo(String JsonString) throws JSONException {
        // Reads the same MonthCardList array as getMonthCardList but with lower-case keys (id,
        // cardNo, carNo). A key written in the other casing is just read as its default value.
        // parkName goes into the parking-lot field here.
        List<CarBean> list = new ArrayList<CarBean>();
        JSONObject jobj = new JSONObject(JsonString);
        JSONArray ArrIds = jobj.getJSONArray("MonthCardList");
        for (int i = 0; i < ArrIds.length(); i++) {
            JSONObject Arr = ArrIds.getJSONObject(i);
            CarBean car = new CarBean();
            car.setCarId(Arr.optInt("id"));
            car.setCardNo(Arr.optString("cardNo"));
            car.setCarNum(Arr.optString("carNo"));
            car.setCarParkingLot(Arr.optString("parkName"));
            list.add(car);
        }
        return list;
    }

    /**
     * 绑定车辆列表
     */
    public static List<CarBean> getMonthCardList(String JsonString) throws JSONException {
        // Keys here are capitalised (ID, CardNo, CarNo) except parkName, which goes to
        // setParkName; LimitedTime becomes the card's end time.
        List<CarBean> list = new ArrayList<CarBean>();
        JSONObject jobj = new JSONObject(JsonString);
        JSONArray ArrIds = jobj.getJSONArray("MonthCardList");
        for (int i = 0; i < ArrIds.length(); i++) {
            JSONObject Arr = ArrIds.getJSONObject(i);
            CarBean car = new CarBean();
            car.setCarId(Arr.optInt("ID"));
            car.setCardNo(Arr.optString("CardNo"));
            car.setCarNum(Arr.optString("CarNo"));
            car.setCarEndTime(Arr.optString("LimitedTime"));
            car.setParkName(Arr.optString("parkName"));

            list.add(car);
        }
        return list;
    }

    /**
     * 缴费项目列表
     */
    public static List<RoomBean> getFeeList(String JsonString) throws JSONException {
        // The returned list is a new object assigned to the shared static listroom, which getRoom
        // also reassigns; a list already handed to a caller is not replaced by a later call. A
        // null string returns an empty list and leaves the EstateBean flags untouched.
        listroom = new ArrayList<RoomBean>();
        if (JsonString != null) {
            JSONObject jobj = new JSONObject(JsonString);
            // getJSONArray runs before the EstateBean statics are written, so a response without
            // Items throws and leaves reason, canpay and IsShowStartDate at their earlier values.
            JSONArray ArrIds = jobj.getJSONArray("Items");
            // Callers read whether and why payment is allowed from these static EstateBean fields
            // after the call, not from the returned list.
            EstateBean.reason = jobj.optString("Reason");
            EstateBean.canpay = jobj.optBoolean("CanPay");
            EstateBean.IsShowStartDate = jobj.optBoolean("IsShowStartDate");
            if (listroom.size() > 0) {
                listroom.clear();
            }
            for (int i = 0; i < ArrIds.length(); i++) {
                JSONObject Arr = ArrIds.getJSONObject(i);
                room = new RoomBean();
                room.setFeeid(Arr.optString("Id"));
                room.setFeename(Arr.optString("Name"));
                listroom.add(room);
            }
        }
        return listroom;
    }

    /**
     * 预缴记录
     */
    public static List<ArrearageBean> getPreHistory(String JsonString) throws JSONException {
        // Shares the listarre and arre statics with the other arrearage and history parsers; each
        // call still builds a fresh list.
        listarre = new ArrayList<ArrearageBean>();
        if (JsonString != null) {
            JSONObject jobj = new JSONObject(JsonString);
            JSONArray ArrIds = jobj.getJSONArray("PaidList");
            if (listarre.size() > 0) {
                listarre.clear();
            }
            for (int i = 0; i < ArrIds.length(); i++) {
                JSONObject Arr = ArrIds.getJSONObject(i);
                arre = new ArrearageBean();
                arre.setBillNo(Arr.optString("BillNo"));
                arre.setHouse(Arr.optString("House"));
                arre.setTollItem(Arr.optString("TollItem"));
                arre.setShouldDate(Arr.optString("ShouldDate"));
                arre.setDate(Arr.optString("Date"));
                arre.setCalcDate(Arr.optString("CalcDate"));
                // Amount is parsed from its text, so a missing or non-numeric value makes
                // Double.parseDouble throw NumberFormatException, which is unchecked and escapes
                // past the declared JSONException. Example: "120.5" becomes getMoney(120.5) =
                // "120.50", and "80" becomes "80".
                arre.setAmount(getMoney(Double.parseDouble(Arr.optString("Amount"))));
                // ActualAmount stays a raw double; optDouble gives NaN when the key is missing.
                arre.setTotalAmount(Arr.optDouble("ActualAmount"));
                arre.setType(Arr.optString("Type"));
                arre.setSettleType(Arr.optString("SettleType"));
                listarre.add(arre);
            }
        }
        return listarre;
    }

    /**
     * 缴费账单
     */
    public static List<PayBean> getPayBillList(String JsonString) throws JSONException {
        // A null string gives an empty list. Each Payments element becomes one PayBean with
        // integer ID, type and state, and the raw Amount as a double.
        List<PayBean> list = new ArrayList<PayBean>();
        if (JsonString != null) {
            JSONObject jobj = new JSONObject(JsonString);
            JSONArray ArrIds = jobj.getJSONArray("Payments");
            for (int i = 0; i < ArrIds.length(); i++) {
                JSONObject Arr = ArrIds.getJSONObject(i);
                PayBean pay = new PayBean();
                pay.setPaymentNo(Arr.optInt("PaymentId"));
                pay.setBillNo(Arr.optString("Number"));
                pay.setCreateTime(Arr.optString("CreateTime"));
                pay.setPayAmount(Arr.optDouble("Amount"));
                pay.setPayType(Arr.optInt("Type"));
                pay.setPayStatus(Arr.optInt("State"));
                pay.setPayTime(Arr.optString("PayTime"));
                pay.setUseIntegral(Arr.optInt("UseIntegral"));
                list.add(pay);
            }
        }
        return list;
    }

    /**
     * 跳蚤市场列表
     */
    public static List<GoodsBean> getGoodsList(String JsonString) throws JSONException {
        // Each Items element becomes one GoodsBean; PictureID is stored as the accessory ID, and
        // integer fields read 0 when absent.
        List<GoodsBean> list = new ArrayList<GoodsBean>();
        if (JsonString != null) {
            JSONObject jobj = new JSONObject(JsonString);
            JSONArray ArrIds = jobj.getJSONArray("Items");
            for (int i = 0; i < ArrIds.length(); i++) {
                JSONObject Arr = ArrIds.getJSONObject(i);
                GoodsBean goodsBean = new GoodsBean();
                goodsBean.setGoodsId(Arr.optInt("ID"));
                goodsBean.setInfoCategory(Arr.optString("MarketType"));
                goodsBean.setPrice(Arr.optDouble("Price"));
                goodsBean.setGoodsTitle(Arr.optString("Title"));
                goodsBean.setDescribe(Arr.optString("Description"));
                goodsBean.setPublishTime(Arr.optString("PublishTime"));
                goodsBean.setNewLevel(Arr.optString("Fineness"));
                goodsBean.setAccessoryId(Arr.optInt("PictureID"));
                goodsBean.setCheckStatus(Arr.optInt("Checked"));
                goodsBean.setDealStatus(Arr.optInt("Status"));
                goodsBean.setLinkMan(Arr.optString("LinkMan"));
                goodsBean.setLinkPhone(Arr.optString("PhoneNum"));
                goodsBean.setGoodsCategory(Arr.optString("CategoryName"));
                goodsBean.setBrowserPerson(Arr.optInt("Visitors"));
                goodsBean.setCommunityName(Arr.optString("CommunityName"));
                list.add(goodsBean);
            }
        }
        return list;
    }

    /**
     * 获取指定类型的信息
     */
    public static List<IdNameBean> getIdNameList(String JsonString) throws JSONException {
        // Reads any response that has an Items array of ID/Name pairs; an element without ID gets
        // 0.
        List<IdNameBean> list = new ArrayList<IdNameBean>();
        if (JsonString != null) {
            JSONObject jobj = new JSONObject(JsonString);
            JSONArray ArrIds = jobj.getJSONArray("Items");
            for (int i = 0; i < ArrIds.length(); i++) {
                JSONObject Arr = ArrIds.getJSONObject(i);
                IdNameBean idNameBean = new IdNameBean();
                idNameBean.setId(Arr.optInt("ID"));
                idNameBean.setName(Arr.optString("Name"));
                list.add(idNameBean);
            }
        }
        return list;
    }

    /**
     * 获取轮播图信息
     */
    public static List<ADInfo> getAdUrlList(String JsonString, int accessoryId) {
        // Any exception is caught and printed, so the method never throws. It returns the entries
        // parsed before a failure, or an empty list for null or malformed text.
        List<ADInfo> adInfos = new ArrayList<ADInfo>();
        if (JsonString != null) {
            try {
                JSONObject jobj = new JSONObject(JsonString);
                JSONArray ArrIds = jobj.getJSONArray("Items");
                for (int i = 0; i < ArrIds.length(); i++) {
                    JSONObject Arr = ArrIds.getJSONObject(i);
                    ADInfo adInfo = new ADInfo();
                    adInfo.setUrl(Arr.optString("ImgUrl"));
                    // The loop index is appended to the content text, e.g. Content "Notice" at i =
                    // 2 becomes "Notice图片-->2".
                    adInfo.setContent(Arr.optString("Content") + "图片-->" + i);
                    adInfo.setPictureId(Arr.optInt("PictureID"));
                    // Every entry gets the same accessoryId passed by the caller, not a value from
                    // the JSON.
                    adInfo.setAccessoryId(accessoryId);
                    adInfos.add(adInfo);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return adInfos;
    }

    /**
     * 房屋租售类的城市列表、区域列表、小区列表
     */
    public static List<HouseRentBean> getQuYuList(String JsonString, int GetQuYuType) throws JSONException {
        // GetQuYuType picks the array: 0 reads Citys, 1 reads Areas, 2 reads Communitys. Any other
        // value keeps the empty JSONArray created below, so the loop runs zero times and an empty
        // list is returned. The chosen key must exist or getJSONArray throws.
        HouseRentList = new ArrayList<HouseRentBean>();
        if (JsonString != null) {
            JSONObject jobj = new JSONObject(JsonString);
            JSONArray ArrIds = new JSONArray();
            switch (GetQuYuType) {
                case 0:
                    ArrIds = jobj.getJSONArray("Citys");
                    break;
                case 1:
                    ArrIds = jobj.getJSONArray("Areas");
                    break;
                case 2:
                    ArrIds = jobj.getJSONArray("Communitys");
                    break;
                default:
                    break;
            }
            for (int i = 0; i < ArrIds.length(); i++) {
                JSONObject Arr = ArrIds.getJSONObject(i);
                HouseRent = new HouseRentBean();
                HouseRent.setId(Arr.optInt("Id"));
                HouseRent.setName(Arr.optString("Name"));
                HouseRentList.add(HouseRent);
            }
        }
        return HouseRentList;
    }

    /**
     * 获取跳蚤市场-->商品详情
     */
    public static GoodsBean getGoodsDetail(String JsonString) throws JSONException {
        // Reads the top-level object rather than an Items array, with the same key-to-field
        // mapping as getGoodsList; the string is not checked for null.
        JSONObject jobj = new JSONObject(JsonString);
        GoodsBean goodsBean = new GoodsBean();
        goodsBean.setGoodsId(jobj.optInt("ID"));
        goodsBean.setInfoCategory(jobj.optString("MarketType"));
        goodsBean.setLinkMan(jobj.optString("LinkMan"));
        goodsBean.setPublishTime(jobj.optString("PublishTime"));
        goodsBean.setCommunityName(jobj.optString("CommunityName"));
        goodsBean.setBrowserPerson(jobj.optInt("Visitors"));
        goodsBean.setGoodsTitle(jobj.optString("Title"));
        goodsBean.setDescribe(jobj.optString("Description"));
        goodsBean.setPrice(jobj.optDouble("Price"));
        goodsBean.setNewLevel(jobj.optString("Fineness"));
        goodsBean.setGoodsCategory(jobj.optString("CategoryName"));
        goodsBean.setLinkPhone(jobj.optString("PhoneNum"));
        goodsBean.setCheckStatus(jobj.optInt("Checked"));
        goodsBean.setDealStatus(jobj.optInt("Status"));
        goodsBean.setAccessoryId(jobj.optInt("PictureID"));
        return goodsBean;
    }


    /**
     * 获取房屋租售-->房屋详情
     */
    public static HouseBean getHouseRnetDetail(String JsonString, boolean isHouseRentInfo) throws JSONException {
        JSONObject jobj = new JSONObject(JsonString);
        // The result is also kept in the static house field, which getHouseList reassigns.
        house = new HouseBean();
        house.setHouseId(jobj.optInt("ID"));
        house.setPictureId(jobj.optInt("PictureID"));
        house.setHouseType(jobj.optInt("RoomType"));
        house.setHouseArea(jobj.optInt("RoomArea"));
        house.setHouseFloor(jobj.optString("Floor"));
        house.setHouseDecoration(jobj.optString("Decoration"));
        house.setHouseDirection(jobj.optString("Orientation"));
        house.setPhoneNumber(jobj.optString("PhoneNum"));
        house.setHouseDescribe(jobj.optString("Remarks"));
        // isHouseRentInfo selects the rental or the sale field set. For a sale, UPrice goes
        // through setRentPrice and TPrice through setTotalPrice, so the rent-price field holds the
        // rent for rentals and the unit price for sales.
        if (isHouseRentInfo) {
            house.setRentWay(jobj.optString("RentStyle"));
            house.setRentPrice(jobj.optInt("Rent"));
            house.setDepositType(jobj.optString("RentType"));
        } else {
            house.setCommunityName(jobj.optString("CommunityName"));
            house.setRentPrice(jobj.optInt("UPrice"));
            house.setTotalPrice(jobj.optInt("TPrice"));
            house.setHouseYear(jobj.optString("Year"));
            house.setHouseAddr(jobj.optString("Address"));
        }
        return house;
    }

    //房屋租售列表数据
    public static List<HouseBean> getHouseList(String JsonString, boolean isHouseRentInfo) throws JSONException {
        // Each bean is stamped with isHouseRentInfo, so every list item records which field set it
        // holds.
        houseList = new ArrayList<HouseBean>();
        if (JsonString != null) {
            JSONObject jobj = new JSONObject(JsonString);
            JSONArray ArrIds = jobj.getJSONArray("Items");
            for (int i = 0; i < ArrIds.length(); i++) {
                JSONObject Arr = ArrIds.getJSONObject(i);
                house = new HouseBean();
                house.setHouseId(Arr.optInt("ID"));
                house.setPictureUrl(Arr.optString("PictureUrl"));
                house.setCommunityName(Arr.optString("CommunityName"));
                house.setHouseArea(Arr.optInt("RoomArea"));
                house.setHouseType(Arr.optInt("RoomType"));
                house.setRecommend(Arr.optBoolean("IsTop"));
                house.setHouseRentInfo(isHouseRentInfo);
                if (isHouseRentInfo) {
                    house.setDepositType(Arr.optString("RentType"));
                    house.setRentPrice(Arr.optInt("Rent"));
                    house.setRentWay(Arr.optString("RentStyle"));
                } else {
                    // Sale items read TotalPrice here, while getHouseRnetDetail reads TPrice into
                    // the same field.
                    house.setTotalPrice(Arr.optInt("TotalPrice"));
                    house.setAreaName(Arr.optString("AreaName"));
                }
                houseList.add(house);
            }
        }
        return houseList;
    }

    //房号列表
    public static List<RoomBean> getRoomList(String JsonString) throws JSONException {
        // Houses elements become RoomBeans with string IDs; unlike getRoom, no "all rooms" entry
        // is added and StaticBean is not touched.
        roomList = new ArrayList<RoomBean>();
        if (JsonString != null) {
            JSONObject jobj = new JSONObject(JsonString);
            JSONArray ArrIds = jobj.getJSONArray("Houses");
            for (int i = 0; i < ArrIds.length(); i++) {
                JSONObject Arr = ArrIds.getJSONObject(i);
                roomInfo = new RoomBean();
                roomInfo.setRoomid(Arr.optString("Id"));
                roomInfo.setRoomname(Arr.optString("Name"));
                roomList.add(roomInfo);
            }
        }
        return roomList;
    }

    /**
     * 我的快递数据
     */
    public static List<DeliverBean> getDeliverList(String JsonString) throws JSONException {
        // Each Items element becomes a DeliverBean; Content supplies the delivery type and
        // IsSigned defaults to false.
        deliverList = new ArrayList<DeliverBean>();
        if (JsonString != null) {
            JSONObject jobj = new JSONObject(JsonString);
            JSONArray ArrIds = jobj.getJSONArray("Items");
            if (deliverList.size() > 0) {
                deliverList.clear();
            }
            for (int i = 0; i < ArrIds.length(); i++) {
                JSONObject Arr = ArrIds.getJSONObject(i);
                deliver = new DeliverBean();
                deliver.setSigned(Arr.optBoolean("IsSigned"));
                deliver.setSignTime(Arr.optString("SignTime"));
                deliver.setDeliverNo(Arr.optString("ExpressNum"));
                deliver.setDeliverType(Arr.optString("Content"));
                deliver.setDeliverReceiver(Arr.optString("Receiver"));
                deliver.setDeliverAddress(Arr.optString("Address"));
                deliverList.add(deliver);
            }
        }
        return deliverList;
    }

    /**
     * 获取授权列表---客户码
     */
    public static List<ClientCodeBean> getClientList(String JsonString) throws JSONException {

        // Each Items element yields only a name and phone pair.
        clientList = new ArrayList<ClientCodeBean>();

        if (JsonString != null) {

            JSONObject jobj = new JSONObject(JsonString);
            JSONArray ArrIds = jobj.getJSONArray("Items");
            if (clientList.size() > 0) {
                clientList.clear();
            }
            for (int i = 0; i < ArrIds.length(); i++) {
                JSONObject Arr = ArrIds.getJSONObject(i);
                client = new ClientCodeBean();
                client.setName(Arr.optString("Name"));
                client.setPhone(Arr.optString("Phone"));
                clientList.add(client);
            }
        }
        return clientList;
    }

    /**
     * 快讯列表
     */
    public static List<HomeBean> getHomeList(String JsonString) throws JSONException {
        // Reads the List array; NewsId becomes the content ID and PersonCount is kept as text.
        homeList = new ArrayList<HomeBean>();
        if (JsonString != null) {
            JSONObject jobj = new JSONObject(JsonString);
            JSONArray ArrIds = jobj.getJSONArray("List");
            if (homeList.size() > 0) {
                homeList.clear();
            }
            for (int i = 0; i < ArrIds.length(); i++) {
                JSONObject Arr = ArrIds.getJSONObject(i);
                homeInfo = new HomeBean();

                homeInfo.setContentID(Arr.optInt("NewsId"));
                homeInfo.setHtitle(Arr.optString("NewsTitle"));
                homeInfo.setBriefbontent(Arr.optString("BriefContent"));
                homeInfo.sethSignupEndTime(Arr.optString("EndTime"));
                homeInfo.setHimg(Arr.optString("PicUrl"));
                homeInfo.setHinfo(Arr.optString("Content"));
                homeInfo.setHdate(Arr.optString("Date"));
                homeInfo.sethSignupPersonNum(Arr.optString("PersonCount"));

                homeList.add(homeInfo);
            }
        }

        return homeList;
    }


    /**
     * 开门记录
     */
    public static List<OpenDoorBean> getOpenDoorHistoryList(String JsonString) throws JSONException {

        // RecordsList entries carry a time string and two integer codes, OpenDoorType and
        // ConnectType, each 0 when absent.
        listOpenDoor = new ArrayList<OpenDoorBean>();

        if (JsonString != null) {

            JSONObject jobj = new JSONObject(JsonString);
            JSONArray ArrIds = jobj.getJSONArray("RecordsList");
            if (listOpenDoor.size() > 0) {
                listOpenDoor.clear();
            }
            for (int i = 0; i < ArrIds.length(); i++) {
                JSONObject Arr = ArrIds.getJSONObject(i);
                OpenDoor = new OpenDoorBean();
                OpenDoor.setOpenDoorTime(Arr.optString("OpenDoorTime"));
                OpenDoor.setOpenDoorType(Arr.optInt("OpenDoorType"));
                OpenDoor.setConnectType(Arr.optInt("ConnectType"));
                listOpenDoor.add(OpenDoor);
            }
        }

        return listOpenDoor;
    }


    /**
     * 访客通行证列表
     */
    public static List<VisitorPassBean> getVisitorPassList(String JsonString) throws JSONException {

        // HouseName is stored as the visited room and CommunityName as the area name; IsCar
        // defaults to false.
        listVisitorPass = new ArrayList<VisitorPassBean>();

        if (JsonString != null) {

            JSONObject jobj = new JSONObject(JsonString);
            JSONArray ArrIds = jobj.getJSONArray("Items");
            if (listVisitorPass.size() > 0) {
                listVisitorPass.clear();
            }
            for (int i = 0; i < ArrIds.length(); i++) {
                JSONObject Arr = ArrIds.getJSONObject(i);
                visitorPass = new VisitorPassBean();
                visitorPass.setId(Arr.optInt("ID"));
                visitorPass.setAccessCode(Arr.optString("AccessCode"));
                visitorPass.setVisitTime(Arr.optString("VisitTime"));
                visitorPass.setVisitRoom(Arr.optString("HouseName"));
                visitorPass.setVisitorName(Arr.optString("VisitName"));
                visitorPass.setVisitorNum(Arr.optInt("VisitNum"));
                visitorPass.setVisitReason(Arr.optString("VisitReason"));
                visitorPass.setDrive(Arr.optBoolean("IsCar"));
                visitorPass.setCarNo(Arr.optString("CarNo"));
                visitorPass.setAreaName(Arr.optString("CommunityName"));
                visitorPass.setOwnerName(Arr.optString("OwnerName"));
                listVisitorPass.add(visitorPass);
            }
        }

        return listVisitorPass;
    }

    /**
     * 城市列表
     */
    public static List<CityBean> getCity(String JsonString) throws JSONException {
        // City IDs are kept as strings, unlike the int IDs produced by getQuYuList.
        listcity = new ArrayList<CityBean>();
        if (JsonString != null) {
            JSONObject jobj = new JSONObject(JsonString);
            JSONArray ArrIds = jobj.getJSONArray("Citys");
            if (listcity.size() > 0) {
                listcity.clear();
            }
            for (int i = 0; i < ArrIds.length(); i++) {
                JSONObject Arr = ArrIds.getJSONObject(i);
                city = new CityBean();
                city.setCityid(Arr.optString("Id"));
                city.setCityname(Arr.optString("Name"));
                listcity.add(city);
            }
        }
        return listcity;
    }

    /**
     * 房间号
     */
    public static List<RoomBean> getRoom(String JsonString) throws JSONException {
        // Builds a room picker list that starts with a "全部房间" entry whose ID is "0", and copies
        // every entry into StaticBean.listroom. That static list is appended to and never cleared
        // here, so repeated calls keep adding to it.
        listroom = new ArrayList<RoomBean>();
        if (JsonString != null) {
            JSONObject jobj = new JSONObject(JsonString);
            JSONArray ArrIds = jobj.getJSONArray("Houses");
            if (listroom.size() > 0) {
                listroom.clear();
            }
            room = new RoomBean();
            room.setRoomid("0");
            room.setRoomname("全部房间");
            listroom.add(room);
            StaticBean.listroom.add(room);
            for (int i = 0; i < ArrIds.length(); i++) {
                JSONObject Arr = ArrIds.getJSONObject(i);
                room = new RoomBean();
                room.setRoomid(Arr.optString("Id"));
                room.setRoomname(Arr.optString("Name"));
                listroom.add(room);
                StaticBean.listroom.add(room);
            }
        }
        // The "all rooms" entry is dropped when there are fewer than two real rooms. Example: one
        // house gives [全部房间, A], size 2, so it becomes [A]; no houses gives size 1 and then an
        // empty list; three houses give size 4 and the entry stays. StaticBean.listroom loses its
        // own first element in the same case, which is this call's entry only if that list was
        // empty before.
        if (listroom.size() > 0 && listroom.size() < 3) {
            listroom.remove(0);
            StaticBean.listroom.remove(0);
        }
        return listroom;
    }

    /**
     * fragment房间号
     */
    public static List<RoomBean> getRooms(String JsonString) throws JSONException {
        // Works like getRoom, but the "全部房间" entry is always kept and the copies go to
        // StaticBean.listrooms, which also grows on every call.
        listrooms = new ArrayList<RoomBean>();
        if (JsonString != null) {
            JSONObject jobj = new JSONObject(JsonString);
            JSONArray ArrIds = jobj.getJSONArray("Houses");
            if (listrooms.size() > 0) {
                listrooms.clear();
            }
            rooms = new RoomBean();
            rooms.setRoomid("0");
            rooms.setRoomname("全部房间");
            listrooms.add(rooms);
            StaticBean.listrooms.add(rooms);
            for (int i = 0; i < ArrIds.length(); i++) {
                JSONObject Arr = ArrIds.getJSONObject(i);
                rooms = new RoomBean();
                rooms.setRoomid(Arr.optString("Id"));
                rooms.setRoomname(Arr.optString("Name"));
                listrooms.add(rooms);
                StaticBean.listrooms.add(rooms);
            }
        }
        return listrooms;
    }

    /**
     * 获取当前欠费账单
     */
    public static List<ArrearageBean> getArrearageInfo(String JsonString) throws JSONException {
        // LateFees elements become arrearage rows, with every money value formatted by getMoney.
        listarre = new ArrayList<ArrearageBean>();
        if (JsonString != null) {
            JSONObject jobj = new JSONObject(JsonString);
            JSONArray ArrIds = jobj.getJSONArray("LateFees");
            if (listarre.size() > 0) {
                listarre.clear();
            }
            for (int i = 0; i < ArrIds.length(); i++) {
                JSONObject Arr = ArrIds.getJSONObject(i);
                arre = new ArrearageBean();
                arre.setHouseNumber(Arr.optString("HouseNumber"));
                arre.setTollItem(Arr.optString("TollItem"));
                arre.setBillNo(Arr.optString("BillNo"));
                // BaseAmount, Latefee and Amount must be numeric text, or Double.parseDouble
                // throws an unchecked NumberFormatException that ends the whole parse.
                arre.setBaseAmount(getMoney(Double.parseDouble(Arr.optString("BaseAmount"))));
                arre.setLateFee(getMoney(Double.parseDouble(Arr.optString("Latefee"))));
                // Only ReduceLatefee is guarded: if it is absent or not numeric, the row gets "0"
                // and parsing goes on. Example: "3" becomes "3" and "1.25" stays "1.25".
                try {
                    arre.setReduceLatefee(getMoney(Double.parseDouble(Arr.optString("ReduceLatefee"))));
                } catch (Exception e) {
                    arre.setReduceLatefee("0");
                    e.printStackTrace();
                }

                arre.setAmount(getMoney(Double.parseDouble(Arr.optString("Amount"))));
                arre.setShouldDate(Arr.optString("ShouldDate"));
                arre.setCalcDate(Arr.optString("CalcDate"));
                listarre.add(arre);
            }
        }
        return listarre;
    }

    /**
     * fragment费用数据
     */
    public static List<ArrearageBean> getArrearageInfos(String JsonString) throws JSONException {
        // Returns a one-element list holding the totals from the top-level object, or an empty
        // list for null input. TotalBaseAmount, TotalLatefee and TotalHandlingCharge must be
        // numeric text or NumberFormatException is thrown.
        listarre = new ArrayList<ArrearageBean>();
        if (JsonString != null) {
            JSONObject jobj = new JSONObject(JsonString);
            if (listarre.size() > 0) {
                listarre.clear();
            }
            arre = new ArrearageBean();
            arre.setTotalAmount(jobj.optDouble("TotalAmount"));
            arre.setTotalBaseAmount(getMoney(Double.parseDouble(jobj.optString("TotalBaseAmount"))));
            arre.setTotalLateFree(getMoney(Double.parseDouble(jobj.optString("TotalLatefee"))));
            try {
                // TotalReduceLatefee is stored as raw text, not formatted through getMoney.
                arre.setTotalReduceLatefee(jobj.optString("TotalReduceLatefee"));
            } catch (Exception e) {
                arre.setTotalReduceLatefee("0");
                e.printStackTrace();
            }
            arre.setTotalhandlingCharges(getMoney(Double.parseDouble(jobj.optString("TotalHandlingCharge"))));
            arre.setQuantity(jobj.optString("Quantity"));
            arre.setCanpay(jobj.optBoolean("CanPay"));
            arre.setReason(jobj.optString("Reason"));
            arre.setTotalDiscount(jobj.optDouble("TotalDiscount"));
            arre.setTotalRealAmount(jobj.optDouble("TotalRealAmount"));
            arre.setPolyMoneyNum(jobj.optInt("UseIntegral"));
            arre.setExChangeMoney(jobj.optDouble("ExchangeTotal"));
            arre.setLockedPolyMoneyNum(jobj.optInt("LockIntegral"));
            arre.setUsePolyMoneyPercent(jobj.optDouble("IntegralLimit"));
            arre.setCanChooseFeeItem(jobj.optBoolean("CanChooseFeeItem"));
            arre.setFeeHint(jobj.optString("FeeHint"));
            // contains tests the raw JSON text, so the key counts as present wherever that
            // substring appears, including inside a nested object or a string value.
            if (JsonString.contains("IsPayInOrder")) {
                arre.setIsPayInOrder(jobj.optBoolean("IsPayInOrder"));
            } else {
                arre.setIsPayInOrder(false);
            }
            // CanMonthPay and CanYearPay go to StaticBean statics, not to the bean, so every
            // reader sees the values from the most recent totals response.
            if (JsonString.contains("CanMonthPay")) {
                StaticBean.CanMonthPay = jobj.optBoolean("CanMonthPay");
            } else {
                StaticBean.CanMonthPay = false;
            }
            if (JsonString.contains("CanYearPay")) {
                StaticBean.CanYearPay = jobj.optBoolean("CanYearPay");
            } else {
                StaticBean.CanYearPay = false;
            }
            listarre.add(arre);
        }
        return listarre;
    }

    /**
     * 获取投诉信息
     */
    public static List<ArrearageBean> getComplaint(String JsonString) throws JSONException {
        // Parses the Historys array of payment records: number, pay total, handling charges, base
        // total, time and method, with the three amounts formatted by getMoney and required to be
        // numeric text.
        listarre = new ArrayList<ArrearageBean>();
        if (JsonString != null) {
            JSONObject jobj = new JSONObject(JsonString);
            JSONArray ArrIds = jobj.getJSONArray("Historys");
            if (listarre.size() > 0) {
                listarre.clear();
            }
            for (int i = 0; i < ArrIds.length(); i++) {
                JSONObject Arr = ArrIds.getJSONObject(i);
                arre = new ArrearageBean();
                arre.setNumber(Arr.optString("Number"));
                arre.setPayTotal(getMoney(Double.parseDouble(Arr.optString("PayTotal"))));
                arre.setHandlingCharges(getMoney(Double.parseDouble(Arr.optString("HandlingCharges"))));
                arre.setBaseTotal(getMoney(Double.parseDouble(Arr.optString("BaseTotal"))));
                arre.setPayTime(Arr.optString("PayTime"));
                arre.setPayMethod(Arr.optString("PayMethod"));
                listarre.add(arre);
            }
        }
        return listarre;
    }

    /**
     * 获取投诉信息
     */
    public static List<ArrearageBean> getComplaints(String JsonString) throws JSONException {
        // Builds at most one row from the top-level totals. Math.min(jobj.length(), 1) makes the
        // loop run once when the object has any key and zero times for {}, which yields an empty
        // list.
        listarre = new ArrayList<ArrearageBean>();
        if (JsonString != null) {
            JSONObject jobj = new JSONObject(JsonString);
            if (listarre.size() > 0) {
                listarre.clear();
            }
            for (int i = 0; i < Math.min(jobj.length(), 1); i++) {
                arre = new ArrearageBean();
                arre.setPayTotal(getMoney(Double.parseDouble(jobj.optString("PayTotal"))));
                arre.setHandlingCharges(getMoney(Double.parseDouble(jobj.optString("HandlingCharges"))));
                arre.setBaseTotal(getMoney(Double.parseDouble(jobj.optString("BaseTotal"))));
                listarre.add(arre);
            }
        }
        return listarre;
    }

    /**
     * 判断Service或Activity是否运行在前台
     *
     * @param context 运行环境
     * @param name    service或activity类名全含包名
     */
    public static boolean isForeground(Context context, String name) {
        // A null context or an empty name returns false without asking the system.
        if (context == null || TextUtils.isEmpty(name))
            return false;

        ActivityManager am = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        // Only the single most recent task is checked, and its top activity is matched by
        // substring, so a name of "Main" matches both "MainActivity" and "MainSettings".
        List<ActivityManager.RunningTaskInfo> list = am.getRunningTasks(1);
        if (list != null && list.size() > 0) {
            ComponentName cpn = list.get(0).topActivity;
            if (cpn.getClassName().contains(name)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 费用历史明细
     */
    public static List<ArrearageBean> getHistory(String JsonString) throws JSONException {
        // Like getArrearageInfo, but adds HasPayAmount and PayState as raw text and has no
        // fallback for any amount, so Amount, Latefee and BaseAmount must all be numeric text.
        listarre = new ArrayList<ArrearageBean>();
        if (JsonString != null) {
            JSONObject jobj = new JSONObject(JsonString);
            JSONArray ArrIds = jobj.getJSONArray("LateFees");
            if (listarre.size() > 0) {
                listarre.clear();
            }
            for (int i = 0; i < ArrIds.length(); i++) {
                JSONObject Arr = ArrIds.getJSONObject(i);
                arre = new ArrearageBean();
                arre.setBillNo(Arr.optString("BillNo"));
                arre.setHouseNumber(Arr.optString("HouseNumber"));
                arre.setTollItem(Arr.optString("TollItem"));
                arre.setShouldDate(Arr.optString("ShouldDate"));
                arre.setCalcDate(Arr.optString("CalcDate"));
                arre.setAmount(getMoney(Double.parseDouble(Arr.optString("Amount"))));
                arre.setLateFee(getMoney(Double.parseDouble(Arr.optString("Latefee"))));
                arre.setBaseAmount(getMoney(Double.parseDouble(Arr.optString("BaseAmount"))));
                arre.setHasPayAmount(Arr.optString("HasPayAmount"));
                arre.setPayState(Arr.optString("PayState"));
                listarre.add(arre);
            }
        }
        return listarre;
    }

    /**
     * Scratch fields shared by the parsers. Each parser assigns a fresh list to its field and
     * returns it, so the fields only hold whatever the last call built. Several fields serve more
     * than one method, e.g. listarre is used by the arrearage and history parsers and listpark by
     * the four parking parsers.
     */
    private static HouseRentBean HouseRent;
    private static List<HouseBean> houseList;
    private static HouseBean house;
    /**
     * Reassigned by both getFeeList and getRoom.
     */
    private static List<RoomBean> listroom;
    private static List<RoomBean> listrooms;
    private static RoomBean room;
    private static RoomBean rooms;
    private static List<ArrearageBean> listarre;
    private static ArrearageBean arre;
    private static List<CityBean> listcity;
    private static CityBean city;
    private static List<ComplaintBean> listcomp;
    private static ComplaintBean comp;
    private static List<ParkBean> listpark;
    private static ParkBean park;
    private static List<PayHistoryBean> payHistorylist;
    private static List<ApplyBean> listapply;
    private static ApplyBean apply;
    private static List<ApplyInfoBean> listapplyinfo;
    private static ApplyInfoBean applyinfo;
    private static List<ClientCodeBean> clientList;
    private static ClientCodeBean client;
    private static List<HomeBean> homeList;
    private static HomeBean homeInfo;
    private static List<OpenDoorBean> listOpenDoor;
    private static List<VisitorPassBean> listVisitorPass;
    private static VisitorPassBean visitorPass;
    private static List<RoomBean> roomList;
    private static RoomBean roomInfo;
    private static List<DeliverBean> deliverList;
    private static DeliverBean deliver;
    private static OpenDoorBean OpenDoor;
    private static List<HouseRentBean> HouseRentList;

    /**
     * 获取投诉项目
     */
    public static List<ComplaintBean> getComplaintList(String JsonString) throws JSONException {
        // Each Items element becomes a ComplaintBean; "<br/>" in Description and Result is turned
        // into a line break for display.
        listcomp = new ArrayList<ComplaintBean>();
        if (JsonString != null) {
            JSONObject jobj = new JSONObject(JsonString);
            JSONArray ArrIds = jobj.getJSONArray("Items");
            if (listcomp.size() > 0) {
                listcomp.clear();
            }
            for (int i = 0; i < ArrIds.length(); i++) {
                JSONObject Arr = ArrIds.getJSONObject(i);
                comp = new ComplaintBean();
                comp.setComplaintType(Arr.optString("ComplaintType"));
                comp.setSubmitDate(Arr.optString("SubmitDate"));
                comp.setDescription(Arr.optString("Description").replace("<br/>", "\n"));
                comp.setState(Arr.optString("State"));
                comp.setResult(Arr.optString("Result").replace("<br/>", "\n"));
                comp.setBillNo(Arr.optString("BillNo"));
                comp.setServiceAttitude(Arr.optInt("ServiceAttribute"));//服务态度
                comp.setServiceEfficient(Arr.optInt("ServiceOnTime"));//服务效率
                comp.setServiceQuality(Arr.optInt("ServiceSatify"));//服务质量
                comp.setEvaluateContent(Arr.optString("VisitorExp"));//评价内容
                comp.setEvaluateTime(Arr.optString("VisitorDate"));//评价时间
                List<Accessory> accessories=new ArrayList<Accessory>();
                // fileItems is optional: optJSONArray returns null when it is absent or not an
                // array, and then setAccessories is not called for that complaint. An element
                // inside it that is not an object makes getJSONObject throw.
                JSONArray filejsonArray = Arr.optJSONArray("fileItems");
                if (filejsonArray != null) {
                    for (int k = 0; k < filejsonArray.length(); k++) {
                        JSONObject filejson = filejsonArray.getJSONObject(k);
                        Accessory accessory=new Accessory();
                        accessory.setFileID(filejson.optInt("FileID"));
                        accessory.setFileName(filejson.optString("FileName"));
                        accessory.setFileType(filejson.optString("FileType"));
                        accessory.setFileSize(filejson.optInt("FileSize"));
                        accessory.setUpdateTime(filejson.optString("UpdateTime"));
                        accessories.add(accessory);
                    }
                    comp.setAccessories(accessories);
                }
                listcomp.add(comp);
            }
        }
        return listcomp;
    }

    /**
     * 获取投诉项目
     */
    public static List<ComplaintBean> getComplaintTypeList(String JsonString) throws JSONException {
        // Same leading-entry scheme as getRoom: a "全部项目" entry with type ID "0" comes first, every
        // entry is also copied into StaticBean.listcomp, and Number is used as the type ID.
        listcomp = new ArrayList<ComplaintBean>();
        if (JsonString != null) {
            JSONObject jobj = new JSONObject(JsonString);
            JSONArray ArrIds = jobj.getJSONArray("Items");
            if (listcomp.size() > 0) {
                listcomp.clear();
            }
            comp = new ComplaintBean();
            comp.setComplaintTypeId("0");
            comp.setComplaintType("全部项目");
            listcomp.add(comp);
            StaticBean.listcomp.add(comp);
            for (int i = 0; i < ArrIds.length(); i++) {
                JSONObject Arr = ArrIds.getJSONObject(i);
                comp = new ComplaintBean();
                comp.setComplaintType(Arr.optString("Name"));
                comp.setComplaintTypeId(Arr.optString("Number"));
                listcomp.add(comp);
                StaticBean.listcomp.add(comp);
            }
        }
        // With fewer than two real types the "all" entry is dropped, e.g. one type gives [全部项目, T]
        // of size 2, which becomes [T]. StaticBean.listcomp drops its own first element at the
        // same time, which is this call's entry only if that list was empty before.
        if (listcomp.size() > 0 && listcomp.size() < 3) {
            listcomp.remove(0);
            StaticBean.listcomp.remove(0);
        }
        return listcomp;
    }

    /**
     * 停车卡以及当前缴费项目
     */
    public static List<ParkBean> getParkingCards(String JsonString) throws JSONException {
        // Each parking card is also appended to StaticBean.listno, which this method never clears,
        // so repeated calls add more cards there.
        listpark = new ArrayList<ParkBean>();
        if (JsonString != null) {
            JSONObject jobj = new JSONObject(JsonString);
            JSONArray ArrIds = jobj.getJSONArray("ParkingCards");
            if (listpark.size() > 0) {
                listpark.clear();
            }
            for (int i = 0; i < ArrIds.length(); i++) {
                JSONObject Arr = ArrIds.getJSONObject(i);
                park = new ParkBean();
                park.setCardNumber(Arr.optString("CardNumber"));
                park.setLicense(Arr.optString("License"));
                park.setTollStandard(Arr.optString("TollStandard"));
                park.setParkingNum(Arr.optString("ParkingNum"));
                park.setLastPaidDate(Arr.optString("LastPaidDate"));
                park.setLastExpireCount(Arr.optString("LastExpireCount"));
                listpark.add(park);
                StaticBean.listno.add(park);
            }
        }
        return listpark;
    }

    /**
     * 停车卡获取缴费项目
     */
    public static List<ParkBean> getParkingCardTollList(String JsonString) throws JSONException {
        listpark = new ArrayList<ParkBean>();
        if (JsonString != null) {
            JSONObject jobj = new JSONObject(JsonString);
            JSONArray ArrIds = jobj.getJSONArray("TollItems");
            // CanPay and Reason go to ParkBean statics rather than the returned beans, and are
            // written only after the TollItems array is found.
            ParkBean.canpay = jobj.optBoolean("CanPay");
            ParkBean.reason = jobj.optString("Reason");
            if (listpark.size() > 0) {
                listpark.clear();
            }
            for (int i = 0; i < ArrIds.length(); i++) {
                JSONObject Arr = ArrIds.getJSONObject(i);
                park = new ParkBean();
                park.setMonthCount(Arr.optString("MonthCount"));
                park.setCharge(Arr.optString("Charge"));
                // Amount, HandlingCharge and TotalAmount must be numeric text; each is formatted,
                // e.g. "30" becomes "30" and "30.5" becomes "30.50". Each toll item is also
                // appended to StaticBean.listtime, which is never cleared here.
                park.setAmount(getMoney(Double.parseDouble(Arr.optString("Amount"))));
                park.setHandlingCharge(getMoney(Double.parseDouble(Arr.optString("HandlingCharge"))));
                park.setTotalAmount(getMoney(Double.parseDouble(Arr.optString("TotalAmount"))));

                listpark.add(park);
                StaticBean.listtime.add(park);
            }
        }
        return listpark;
    }


    /**
     * 停车卡支付历史信息
     */
    public static List<ParkBean> getParkingCardsPayHistory(String JsonString) throws JSONException {
        listpark = new ArrayList<ParkBean>();
        if (JsonString != null) {
            JSONObject jobj = new JSONObject(JsonString);
            JSONArray ArrIds = jobj.getJSONArray("History");
            if (listpark.size() > 0) {
                listpark.clear();
            }
            for (int i = 0; i < ArrIds.length(); i++) {
                JSONObject Arr = ArrIds.getJSONObject(i);
                park = new ParkBean();
                // The HandlingCharges key feeds setHandlingCharge; both money fields must be
                // numeric text or NumberFormatException is thrown.
                park.setPayNumber(Arr.optString("PayNumber"));
                park.setCardNumber(Arr.optString("CardNumber"));
                park.setPayState(Arr.optString("PayState"));
                park.setPayTotal(getMoney(Double.parseDouble(Arr.optString("PayTotal"))));
                park.setHandlingCharge(getMoney(Double.parseDouble(Arr.optString("HandlingCharges"))));
                park.setProcessState(Arr.optString("ProcessState"));
                listpark.add(park);
            }
        }
        return listpark;
    }

    /**
     * 停车卡支付历史信息fragment
     */
    public static List<ParkBean> getParkingCardsPayHistorys(String JsonString) throws JSONException {
        listpark = new ArrayList<ParkBean>();
        if (JsonString != null) {
            JSONObject jobj = new JSONObject(JsonString);
            if (listpark.size() > 0) {
                listpark.clear();
            }
            // Same single-row pattern as getComplaints; PayTotal and HandlingCharges are kept as
            // raw text without getMoney.
            for (int i = 0; i < Math.min(jobj.length(), 1); i++) {
                park = new ParkBean();
                park.setPayTotal(jobj.optString("PayTotal"));
                park.setHandlingCharges(jobj.optString("HandlingCharges"));
                listpark.add(park);
            }
        }
        return listpark;
    }

    // 获取缴费历史列表
    public static List<PayHistoryBean> getPaymentHistory(String JsonString) throws JSONException {
        payHistorylist = new ArrayList<PayHistoryBean>();
        if ((payHistorylist != null) && payHistorylist.size() != 0) {
            payHistorylist.clear();
        }
        if (JsonString != null) {
            // Any exception in here, including a NumberFormatException from an amount, replaces
            // the result with a new empty list. One bad record therefore discards every record
            // already parsed, and the method does not throw.
            try {
                JSONObject jobj = new JSONObject(JsonString);
                JSONArray ArrIds = jobj.getJSONArray("PaidList");
                for (int i = 0; i < ArrIds.length(); i++) {
                    // A new inner list per record keeps bill rows from mixing between payment
                    // records.
                    List<ArrearageBean> PaidList = new ArrayList<ArrearageBean>();
                    JSONObject Arr = ArrIds.getJSONObject(i);

                    PayHistoryBean payHistory = new PayHistoryBean();
                    payHistory.setJnlBillNo(Arr.optString("JnlBillNo"));
                    payHistory.setPayTotal(getMoney(Double.parseDouble(Arr.optString("PayTotal"))));
                    payHistory.setActualTotal(getMoney(Double.parseDouble(Arr.optString("ActualTotal"))));
                    payHistory.setQuantity(Arr.optInt("Quantity"));


                    // The nested array has the same key as the outer one and is read with
                    // getJSONArray, so a record without it sends the whole parse to the catch
                    // below.
                    JSONArray jArrIds = Arr.getJSONArray("PaidList");
                    for (int j = 0; j < jArrIds.length(); j++) {
                        JSONObject jArr = jArrIds.getJSONObject(j);
                        arre = new ArrearageBean();
                        arre.setBillNo(jArr.optString("BillNo"));
                        arre.setHouse(jArr.optString("House"));
                        arre.setTollItem(jArr.optString("TollItem"));
                        arre.setShouldDate(jArr.optString("ShouldDate"));
                        arre.setDate(jArr.optString("Date"));
                        arre.setCalcDate(jArr.optString("CalcDate"));
                        arre.setAmount(getMoney(Double.parseDouble(jArr.optString("Amount"))));
                        arre.setTotalAmount(jArr.optDouble("ActualAmount"));
                        arre.setType(jArr.optString("Type"));
                        arre.setSettleType(jArr.optString("SettleType"));
                        PaidList.add(arre);
                    }
                    payHistory.setPaidList(PaidList);
                    payHistorylist.add(payHistory);
                }
            } catch (Exception e) {
                payHistorylist = new ArrayList<PayHistoryBean>();
                e.printStackTrace();
            }
        }
        return payHistorylist;
    }

    /**
     * 工单服务列表
     */
    public static List<ApplyBean> getRequestServiceList(String JsonString) throws JSONException {

        // Mirrors getComplaintList for work orders, with HouseAddress stored as the house number
        // and ServiceName as the service person.
        listapply = new ArrayList<ApplyBean>();

        if (JsonString != null) {

            JSONObject jobj = new JSONObject(JsonString);
            JSONArray ArrIds = jobj.getJSONArray("Items");
            if (listapply.size() > 0) {
                listapply.clear();
            }
            for (int i = 0; i < ArrIds.length(); i++) {
                JSONObject Arr = ArrIds.getJSONObject(i);
                apply = new ApplyBean();
                apply.setHouseNumber(Arr.optString("HouseAddress"));
                apply.setTypeName(Arr.optString("TypeName"));
                apply.setAppointment(Arr.optString("Appointment"));
                // "<br/>" in Description and ResultMsg becomes a newline; other text fields are
                // stored as received.
                apply.setDescription(Arr.optString("Description").replace("<br/>", "\n"));
                apply.setTotalAmount(Arr.optString("TotalAmount"));
                apply.setState(Arr.optString("State"));
                apply.setStartWorkTime(Arr.optString("StartWorkTime"));
                apply.setEndWorkTime(Arr.optString("EndWorkTime"));
                apply.setEvaluateTime(Arr.optString("VisitorDate"));
                apply.setServiceAttitude(Arr.optInt("ServiceAttribute"));
                apply.setServiceEfficient(Arr.optInt("ServiceOnTime"));
                apply.setServiceQuality(Arr.optInt("ServiceSatify"));
                apply.setEvaluateContent(Arr.optString("VisitorExp"));
                apply.setResultMsg(Arr.optString("ResultMsg").replace("<br/>", "\n"));
                apply.setBillno(Arr.optString("BillNo"));
                apply.setBillId(Arr.optInt("BillId"));
                apply.setServicePerson(Arr.optString("ServiceName"));
                apply.setServicePhone(Arr.optString("ServicePhone"));
                List<Accessory> accessories=new ArrayList<Accessory>();
                // As in getComplaintList, accessories are set only when fileItems is an array.
                JSONArray filejsonArray = Arr.optJSONArray("fileItems");
                if (filejsonArray != null) {
                    for (int k = 0; k < filejsonArray.length(); k++) {
                        JSONObject filejson = filejsonArray.getJSONObject(k);
                        Accessory accessory=new Accessory();
                        accessory.setFileID(filejson.optInt("FileID"));
                        accessory.setFileName(filejson.optString("FileName"));
                        accessory.setFileType(filejson.optString("FileType"));
                        accessory.setFileSize(filejson.optInt("FileSize"));
                        accessory.setUpdateTime(filejson.optString("UpdateTime"));
                        accessories.add(accessory);
                    }
                    apply.setAccessories(accessories);
                }
                listapply.add(apply);
            }
        }
        return listapply;
    }

    /**
     * 工单服务列表信息
     */
    public static List<ApplyInfoBean> getApplyInfoList(String JsonString) throws JSONException {
        // Items entries become ApplyInfoBeans holding name, deal time, bill ID, opinion and title.
        listapplyinfo = new ArrayList<ApplyInfoBean>();
        if (JsonString != null) {
            JSONObject jobj = new JSONObject(JsonString);
            JSONArray ArrIds = jobj.getJSONArray("Items");
            if (listapplyinfo.size() > 0) {
                listapplyinfo.clear();
            }
            for (int i = 0; i < ArrIds.length(); i++) {
                JSONObject Arr = ArrIds.getJSONObject(i);
                applyinfo = new ApplyInfoBean();
                applyinfo.setName(Arr.optString("Name") + "");
                applyinfo.setDealTime(Arr.optString("DealTime") + "");
                applyinfo.setBillId(Arr.optInt("BillId"));
                applyinfo.setOpinion(Arr.optString("Opinion") + "");
                applyinfo.setTitle(Arr.optString("Title") + "");
                listapplyinfo.add(applyinfo);
            }
        }
        return listapplyinfo;
    }

    /**
     * 金额格式化：保留两位小数，整数金额不显示小数
     */
    public static String getMoney(Double money) {
        // Null gives an empty string. Otherwise the value is rounded to two decimals, and if the
        // rounded value has no cents the whole number is printed. Examples: 12.5 gives "12.50",
        // and 1250 % 100 = 50, so "12.50" is kept; 3.0 gives "3.00", 300 % 100 = 0, so "3"; 2.999
        // rounds to "3.00" and prints "3".
        String Amounts = "";
        if (money != null) {
            Amounts = String.format("%.2f", money);
        } else {
            return Amounts;
        }
        // Multiplying the rounded value by 100 turns the cent check into a remainder test on a
        // count of cents.
        Double Amount = Double.parseDouble(Amounts) * 100;
        Double yu = Amount % 100;
        if (yu == 0.0) {
            // Formats the original value with no decimals; because the rounded value had zero
            // cents, this gives the same whole number, e.g. 2.999 becomes "3".
            Amounts = String.format("%.0f", money);
        }
        return Amounts;
    }



}
