/*
 * Enterprise member methods of the community web service stand-in: the administrator of a park
 * enterprise (the user acting as its customer code) lists, adds, edits and removes the company's
 * members. A registered user whose phone is a member's is a company member (IsCompanyMember).
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

public final class MemberMethods {

    private MemberMethods() {
    }

    /** A member of the enterprise a customer code stands for. */
    public static class Member {
        public int id;
        public String clientCode;
        public String name;
        public String phone;
        public String personId;
    }

    static void register(Registry registry) {
        registry.add("GetCompanyMember", MemberMethods::getCompanyMember);
        registry.add("AddCompanyMember", MemberMethods::addCompanyMember);
        registry.add("DeleteCompanyMember", MemberMethods::deleteCompanyMember);
    }

    /** The enterprise the user administers: the current customer code, or null. */
    private static Data.Customer company(JsonObject p, Data data) {
        Data.User user = data.user(Json.integer(p, "UserId", 0));
        return user == null ? null : data.currentCustomer(user);
    }

    private static Member member(Data data, String clientCode, int id) {
        for (Member m : data.companyMembers) {
            if (m.id == id && m.clientCode.equals(clientCode)) {
                return m;
            }
        }
        return null;
    }

    /** The company's members in the order they were added. */
    static JsonObject getCompanyMember(JsonObject p, Data data) {
        Data.Customer company = company(p, data);
        if (company == null) {
            return ClientCodeMethods.notResident();
        }
        JsonArray members = new JsonArray();
        for (Member m : data.companyMembers) {
            if (m.clientCode.equals(company.clientCode)) {
                JsonObject o = new JsonObject();
                o.addProperty("ID", m.id);
                o.addProperty("Name", m.name);
                o.addProperty("Phone", m.phone);
                o.addProperty("PersonId", m.personId);
                members.add(o);
            }
        }
        JsonObject o = Json.ok();
        o.add("Members", members);
        return o;
    }

    /** Adds a member (MemberId 0) or changes one of the company's members. */
    static JsonObject addCompanyMember(JsonObject p, Data data) {
        Data.Customer company = company(p, data);
        if (company == null) {
            return ClientCodeMethods.notResident();
        }
        String name = Json.str(p, "Name");
        String phone = Json.str(p, "Phone");
        if (name.isEmpty() || phone.isEmpty()) {
            return Json.fail("请填写成员姓名和手机号");
        }
        int id = Json.integer(p, "MemberId", 0);
        for (Member m : data.companyMembers) {
            if (m.id != id && m.clientCode.equals(company.clientCode) && m.phone.equals(phone)) {
                return Json.fail("该手机号已是企业成员");
            }
        }
        Member member = id == 0 ? new Member() : member(data, company.clientCode, id);
        if (member == null) {
            return Json.fail("成员不存在");
        }
        String oldPhone = member.phone;
        if (id == 0) {
            member.id = 1;
            for (Member m : data.companyMembers) {
                member.id = Math.max(member.id, m.id + 1);
            }
            member.clientCode = company.clientCode;
            data.companyMembers.add(member);
        }
        member.name = name;
        member.phone = phone;
        member.personId = Json.str(p, "PersonID");
        markMember(data, oldPhone);
        markMember(data, phone);
        return Json.ok();
    }

    static JsonObject deleteCompanyMember(JsonObject p, Data data) {
        Data.Customer company = company(p, data);
        if (company == null) {
            return ClientCodeMethods.notResident();
        }
        Member member = member(data, company.clientCode, Json.integer(p, "ID", 0));
        if (member == null) {
            return Json.fail("成员不存在");
        }
        data.companyMembers.remove(member);
        markMember(data, member.phone);
        return Json.ok();
    }

    /** The user of this phone is a company member while some company lists the phone. */
    private static void markMember(Data data, String phone) {
        Data.User user = phone == null ? null : data.userByPhone(phone);
        if (user != null) {
            user.companyMember = false;
            for (Member m : data.companyMembers) {
                user.companyMember |= m.phone.equals(phone);
            }
        }
    }
}
