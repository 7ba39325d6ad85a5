/*
 * The methods of the community web service stand-in by name. Each group class registers its own;
 * a new group is one more line in standard().
 */
package stubserver;

import java.util.HashMap;
import java.util.Map;

public class Registry {

    private final Map<String, ServiceMethod> methods = new HashMap<>();

    public static Registry standard() {
        Registry registry = new Registry();
        AccountMethods.register(registry);
        ClientCodeMethods.register(registry);
        VersionMethods.register(registry);
        FeeMethods.register(registry);
        ResidentMethods.register(registry);
        MenuMethods.register(registry);
        NewsMethods.register(registry);
        AgreementMethods.register(registry);
        DeviceMethods.register(registry);
        DoorMethods.register(registry);
        VisitorMethods.register(registry);
        ServiceMethods.register(registry);
        LifeMethods.register(registry);
        MemberMethods.register(registry);
        InvoiceMethods.register(registry);
        RegisterMethods.register(registry);
        ParkMethods.register(registry);
        MonthCardMethods.register(registry);
        ParkInvoiceMethods.register(registry);
        ActivityMethods.register(registry);
        QuestionnaireMethods.register(registry);
        FleaMarketMethods.register(registry);
        HouseRentMethods.register(registry);
        ShopMethods.register(registry);
        return registry;
    }

    public void add(String name, ServiceMethod method) {
        if (methods.put(name, method) != null) {
            throw new IllegalStateException("method registered twice: " + name);
        }
    }

    public ServiceMethod get(String name) {
        return methods.get(name);
    }

    public int size() {
        return methods.size();
    }
}
