package com.orange.orangearmenia.direction;

import com.google.android.gms.maps.model.LatLng;
import com.orange.orangearmenia.app_client.MyVolley;
import com.orange.orangearmenia.parser.XMLParser;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Locale;

/**
 * Fetches a route between two points from the directions service and reads its points.
 * The reply is XML: a root element holding, in route order, step elements, each with
 * start_location and end_location elements of lat and lng elements, e.g.
 * {@code <DirectionsResponse><status>OK</status><route><leg><step><start_location><lat>40.18</lat>
 * <lng>44.51</lng></start_location><end_location><lat>40.19</lat><lng>44.52</lng></end_location>
 * </step></leg></route></DirectionsResponse>}.
 */
public class GMapV2Direction {

    private static final String DIRECTIONS_URL = "https://maps.example/maps/api/directions/xml?origin=%1$s,%2$s&destination=%3$s,%4$s&mode=%5$s";

    /**
     * A blocking GET of the route, mode "driving" or "walking"; null when it cannot be had.
     */
    public Document getDocument(LatLng start, LatLng end, String mode) {
        String url = String.format(Locale.US, DIRECTIONS_URL, start.latitude, start.longitude, end.latitude, end.longitude, mode);
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(MyVolley.rewriteUrl(url)).openConnection();
            connection.setConnectTimeout(20000);
            connection.setReadTimeout(20000);
            try (InputStream in = connection.getInputStream()) {
                return new XMLParser().getDocument(in);
            } finally {
                connection.disconnect();
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * The route's points: the first step's start, then every step's end; null when the document is
     * null or holds no step.
     */
    public ArrayList<LatLng> getDirection(Document doc) {
        if (doc == null) {
            return null;
        }
        NodeList steps = doc.getElementsByTagName("step");
        if (steps.getLength() == 0) {
            return null;
        }
        ArrayList<LatLng> points = new ArrayList<>();
        points.add(location((Element) steps.item(0), "start_location"));
        for (int i = 0; i < steps.getLength(); i++) {
            points.add(location((Element) steps.item(i), "end_location"));
        }
        return points;
    }

    private static LatLng location(Element step, String name) {
        Element location = (Element) step.getElementsByTagName(name).item(0);
        return new LatLng(Double.parseDouble(location.getElementsByTagName("lat").item(0).getTextContent().trim()),
                Double.parseDouble(location.getElementsByTagName("lng").item(0).getTextContent().trim()));
    }
}
