/*
 * The SOAP 1.1 transport of the community web service stand-in, answering as an ASMX service:
 * the Body's first element names the method, its strParams child holds the JSON parameters, and
 * the method's JSON answer goes back as the text of <MethodResult>. An unknown method, a bad
 * envelope or a failing method is answered with a SOAP fault (HTTP 500).
 */
package stubserver;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

import javax.xml.parsers.DocumentBuilderFactory;

public class SoapHandler implements HttpHandler {

    static final String NAMESPACE = "http://tempuri.org/";
    private static final String XSI = "http://www.w3.org/2001/XMLSchema-instance";
    private static final String ENVELOPE_START = "<?xml version=\"1.0\" encoding=\"utf-8\"?>"
            + "<soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\""
            + " xmlns:xsi=\"" + XSI + "\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\"><soap:Body>";
    private static final String ENVELOPE_END = "</soap:Body></soap:Envelope>";

    private final Registry registry;
    private final Data data;

    public SoapHandler(Registry registry, Data data) {
        this.registry = registry;
        this.data = data;
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        try {
            // Every request that is not a POST gets 405 here, unlike an ASMX service, which also
            // answers GET requests, such as the one for its service description at ?WSDL.
            if (!"POST".equals(exchange.getRequestMethod())) {
                exchange.getResponseHeaders().set("Allow", "POST");
                exchange.sendResponseHeaders(405, -1);
                return;
            }
            Element call;
            try {
                Document doc = parse(exchange);
                Element body = firstElement(doc.getDocumentElement(), "Body");
                call = body == null ? null : firstElement(body, null);
            } catch (Exception e) {
                send(exchange, 500, fault("soap:Client", "The request is not a SOAP envelope: " + e.getMessage()));
                return;
            }
            if (call == null) {
                send(exchange, 500, fault("soap:Client", "The SOAP Body holds no method element."));
                return;
            }
            // The method is taken from the local name of the Body's first element, and the
            // SOAPAction header is never read. An ASMX service, by contrast, routes a SOAP 1.1
            // request by its SOAPAction header by default.
            String method = call.getLocalName();
            ServiceMethod handler = registry.get(method);
            if (handler == null) {
                send(exchange, 500, fault("soap:Client",
                        "Server did not recognize the value of HTTP Header SOAPAction: " + NAMESPACE + method + "."));
                return;
            }
            JsonObject params = Json.params(strParams(call));
            String answer;
            try {
                synchronized (data) {
                    answer = handler.call(params, data).toString();
                }
            } catch (RuntimeException e) {
                e.printStackTrace();
                send(exchange, 500, fault("soap:Server", "Server was unable to process request. ---> " + e));
                return;
            }
            send(exchange, 200, "<" + method + "Response xmlns=\"" + NAMESPACE + "\"><" + method + "Result>"
                    + escape(answer) + "</" + method + "Result></" + method + "Response>");
        } finally {
            exchange.close();
        }
    }

    private static Document parse(HttpExchange exchange) throws Exception {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        factory.setNamespaceAware(true);
        return factory.newDocumentBuilder().parse(exchange.getRequestBody());
    }

    /** The text of the strParams child; null when it is absent or nil. */
    private static String strParams(Element call) {
        Element param = firstElement(call, "strParams");
        if (param == null || "true".equals(param.getAttributeNS(XSI, "nil"))) {
            return null;
        }
        return param.getTextContent();
    }

    /** The first child element with this local name, or the first child element for null. */
    private static Element firstElement(Element parent, String localName) {
        for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n.getNodeType() == Node.ELEMENT_NODE && (localName == null || localName.equals(n.getLocalName()))) {
                return (Element) n;
            }
        }
        return null;
    }

    private static String fault(String code, String text) {
        return "<soap:Fault><faultcode>" + code + "</faultcode><faultstring>" + escape(text)
                + "</faultstring><detail /></soap:Fault>";
    }

    private static void send(HttpExchange exchange, int status, String bodyContent) throws IOException {
        byte[] bytes = (ENVELOPE_START + bodyContent + ENVELOPE_END).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(bytes);
        }
    }

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
