/*
 * The in-memory data of the community web service stand-in, seeded from data.json: the property
 * company, its community, buildings, houses, customers (12-digit customer codes bound to houses)
 * and the app's users. Methods read and change it under the lock SoapHandler holds.
 */
package stubserver;

import com.google.gson.Gson;

import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Data {

    public static class AppVersion {
        /**
         * The version the server offers, the oldest one still allowed, and where the APK is (a
         * path of the web root).
         */
        public String current;
        public String minimum;
        public String path;
    }

    /** The video intercom's signalling server and ICE (TURN) server. */
    public static class Signaling {
        public String server;
        public String ice;
        public String userName;
        public String password;
    }

    public static class Company {
        public int id;
        public String name;
        /** Residents may leave the late fees out of what they pay now. */
        public boolean canChooseLateFee;
        /** The repair form asks for the kind of service. */
        public boolean showServiceType;
        /** The repair form asks when to call (IsShowInpDate). */
        public boolean showRepairDate = true;
        /** The tip shown above the repair form (GetServiceHint). */
        public String serviceHint = "";
        /** The company issues e-invoices for property fees (InvoiceMethods). */
        public boolean electInvoice;
    }

    public static class Community {
        public int id;
        public String name;
        public int companyId;
        public int cityId;
        public String cityName;
        public int areaId;
        public String areaName;
        public String address;
        public double lng;
        public double lat;
    }

    public static class Building {
        public int id;
        public int communityId;
        public String name;
    }

    public static class House {
        public int id;
        public int buildingId;
        public String number;
    }

    /** A customer (客户号) of the property company, with the houses the code is bound to. */
    public static class Customer {
        public String clientCode;
        public String name;
        public String phone;
        public String idNumber;
        public String peopleType;
        public String peopleId;
        public int customerFamilyId;
        public List<Integer> houseIds = new ArrayList<>();
    }

    public static class User {
        public int id;
        public String userName;
        public String password;
        public String phone;
        public String fullName;
        public String email;
        public String headPortrait;
        public boolean companyMember;
        public String openId;
        public String unionId;
        /** The default community while no customer code is bound. */
        public int communityId;
        public List<String> clientCodes = new ArrayList<>();
        public String currentClientCode;
        public String pushId;
    }

    public AppVersion appVersion;
    public Signaling signaling;
    public List<Company> companies = new ArrayList<>();
    public List<Community> communities = new ArrayList<>();
    public List<Building> buildings = new ArrayList<>();
    public List<House> houses = new ArrayList<>();
    public List<Customer> customers = new ArrayList<>();
    /** The picture shown for a user who has uploaded no avatar. */
    public String defaultAvatar = "";
    public List<User> users = new ArrayList<>();
    /** The last SMS code sent to each phone number (RegisterMethods: to each purpose and number). */
    public Map<String, String> smsCodes = new HashMap<>();
    /** Property bills, payment orders, toll items and payment rules (FeeMethods). */
    public FeeMethods.Fees fees = new FeeMethods.Fees();
    /** Visitor door authorisations, points records and nearby places (ResidentMethods). */
    public List<ResidentMethods.Authorization> authorizations = new ArrayList<>();
    public List<ResidentMethods.IntegralRecord> integralRecords = new ArrayList<>();
    public List<ResidentMethods.Place> places = new ArrayList<>();
    /** The flea market's categories, posts and pictures (ResidentMethods publishes into it). */
    public ResidentMethods.FleaMarket fleaMarket = new ResidentMethods.FleaMarket();
    /** What each community's app offers: menus, service groups, goods, property phone (MenuMethods). */
    public List<MenuMethods.CommunityConfig> communityConfigs = new ArrayList<>();
    /** News categories, articles and banners (NewsMethods). */
    public NewsMethods.Cms cms = new NewsMethods.Cms();
    /** The user agreement and privacy policy (AgreementMethods). */
    public AgreementMethods.Agreements agreements = new AgreementMethods.Agreements();
    /** The doors of each community, opened over Bluetooth (DoorMethods). */
    public List<DoorMethods.Door> doors = new ArrayList<>();
    /** Door calls to the phone, openings, pool entries the locks hold, QR keys, faces (DoorMethods). */
    public List<DoorMethods.Listen> doorListens = new ArrayList<>();
    public List<DoorMethods.OpenRecord> openDoorRecords = new ArrayList<>();
    public List<DoorMethods.AuthSync> doorAuthSyncs = new ArrayList<>();
    public List<DoorMethods.QrKey> doorQrCodes = new ArrayList<>();
    public List<DoorMethods.Face> doorFaces = new ArrayList<>();
    /** Visitor passes (VisitorMethods). */
    public List<VisitorMethods.VisitBill> visitBills = new ArrayList<>();
    /** Complaint types and the complaint, suggestion and praise bills (ServiceMethods). */
    public ServiceMethods.Complaints complaints = new ServiceMethods.Complaints();
    /** The kinds of service and the service requests such as repairs (ServiceMethods). */
    public ServiceMethods.Requests serviceRequests = new ServiceMethods.Requests();
    /** The communities' phone books and the parcels taken in for the houses (LifeMethods). */
    public List<LifeMethods.Phone> phones = new ArrayList<>();
    public List<LifeMethods.Parcel> parcels = new ArrayList<>();
    /** The feedback users sent from the settings (RegisterMethods). */
    public List<RegisterMethods.Opinion> opinions = new ArrayList<>();
    /** The members of the park enterprises, each under its customer code (MemberMethods). */
    public List<MemberMethods.Member> companyMembers = new ArrayList<>();
    /** The property-fee e-invoices issued (InvoiceMethods). */
    public List<InvoiceMethods.Invoice> propertyInvoices = new ArrayList<>();
    /** Car parks, cars, parked cars, month cards, parking payments and e-invoices (ParkMethods). */
    public ParkMethods.Parking parking = new ParkMethods.Parking();
    /** The community activities' sign-ups (ActivityMethods). */
    public List<ActivityMethods.Registration> activityRegistrations = new ArrayList<>();
    /** The questionnaires and the answers users gave (QuestionnaireMethods). */
    public List<QuestionnaireMethods.Questionnaire> questionnaires = new ArrayList<>();
    public List<QuestionnaireMethods.Answer> questionnaireAnswers = new ArrayList<>();
    /** House rent and sale listings (HouseRentMethods). */
    public HouseRentMethods.Listings houseListings = new HouseRentMethods.Listings();
    /** The web shop: shops, premises on offer, orders and bookings, sign-on credits (ShopMethods). */
    public ShopMethods.Shop shop = new ShopMethods.Shop();
    /** The pictures under the web root (WebRoot). */
    public List<WebRoot.Picture> pictures = new ArrayList<>();
    /** The small web pages under the web root (WebRoot). */
    public List<WebRoot.Page> pages = new ArrayList<>();
    /** The server's own address ("http://127.0.0.1:port/"), set when it starts. */
    public transient String webRoot = "";

    public static Data load(String file) throws IOException {
        try (Reader reader = Files.newBufferedReader(Paths.get(file), StandardCharsets.UTF_8)) {
            return new Gson().fromJson(reader, Data.class);
        }
    }

    public User user(int id) {
        for (User u : users) {
            if (u.id == id) {
                return u;
            }
        }
        return null;
    }

    public User userByPhone(String phone) {
        for (User u : users) {
            if (phone.equals(u.phone)) {
                return u;
            }
        }
        return null;
    }

    /** A user by user name, or by phone number, which serves as a user name too. */
    public User userByName(String name) {
        for (User u : users) {
            if (name.equals(u.userName)) {
                return u;
            }
        }
        return name.isEmpty() ? null : userByPhone(name);
    }

    public Customer customer(String clientCode) {
        for (Customer c : customers) {
            if (c.clientCode.equals(clientCode)) {
                return c;
            }
        }
        return null;
    }

    /** The user whose current code this is, else any user it is bound to; null when unbound. */
    public User userOfCustomer(String clientCode) {
        User bound = null;
        for (User u : users) {
            if (clientCode.equals(u.currentClientCode)) {
                return u;
            }
            if (bound == null && u.clientCodes.contains(clientCode)) {
                bound = u;
            }
        }
        return bound;
    }

    /** The customer the user now acts as, or null when no code is bound. */
    public Customer currentCustomer(User u) {
        return u.currentClientCode == null || u.currentClientCode.isEmpty() ? null : customer(u.currentClientCode);
    }

    public House house(int id) {
        for (House h : houses) {
            if (h.id == id) {
                return h;
            }
        }
        return null;
    }

    public Building building(int id) {
        for (Building b : buildings) {
            if (b.id == id) {
                return b;
            }
        }
        return null;
    }

    /** The company that runs the community, or null. */
    public Company company(int id) {
        for (Company c : companies) {
            if (c.id == id) {
                return c;
            }
        }
        return null;
    }

    public Community community(int id) {
        for (Community c : communities) {
            if (c.id == id) {
                return c;
            }
        }
        return null;
    }

    /** The community of a customer: that of its first house, or 0 without houses. */
    public int communityOf(Customer c) {
        House h = c.houseIds.isEmpty() ? null : house(c.houseIds.get(0));
        Building b = h == null ? null : building(h.buildingId);
        return b == null ? 0 : b.communityId;
    }

    /** The community the user now belongs to: the current customer's, else the user's default. */
    public Community communityOf(User u) {
        Customer c = currentCustomer(u);
        return community(c != null ? communityOf(c) : u.communityId);
    }

    /** A house as the app lists it, e.g. "1栋-101". */
    public String houseName(House h) {
        Building b = building(h.buildingId);
        return (b == null ? "" : b.name + "-") + h.number;
    }
}
