package backend;

import java.io.IOException;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.Map;

import static backend.Call.attr;
import static backend.Call.el;

/**
 * Backend stand-in for the content pages: cinema, mobile TV, radio, news, special offers and the Premier
 * benefits and partners (the latter for Premier card holders only).
 */
final class ContentHandlers {

    static void register(BackendServer s) {
        s.route("api4:kino", ContentHandlers::kino);
        s.route("api4:tv", c -> channels(c, "tv", "tv_chanels"));
        s.route("api4:radios", c -> channels(c, "radio", "radio_chanels"));
        s.route("en/api/news", ContentHandlers::news);
        s.route("hy/api/news", ContentHandlers::news);
        s.route("api4:offers", c -> offers(c, "offers", "offers", "offer"));
        s.route("api4:premier_offers", c -> premier(c, "premier_offers", "offers", "offer"));
        s.route("api4:premier", c -> premier(c, "premier", "benefits", "benefit"));
    }

    /** Films with their dates counted from today and their cinemas. */
    private static void kino(Call c) throws IOException {
        StringBuilder b = new StringBuilder("<kinos>");
        for (Map<String, String> r : c.server.data.records(c.lang() + "/kino")) {
            b.append("<kino").append(attr("id", r.get("id")))
                    .append(attr("start_date", LocalDate.now().plusDays(Integer.parseInt(r.get("from")))))
                    .append(attr("end_date", LocalDate.now().plusDays(Integer.parseInt(r.get("to")))));
            if (r.containsKey("imdb_rating")) {
                b.append(attr("imdb_rating", r.get("imdb_rating")));
            }
            b.append('>').append(el("name", r.get("name"))).append(el("duration", r.get("duration")))
                    .append(el("description", r.get("description"))).append(el("img", r.get("img"))).append("<cinemas>");
            for (String cinema : r.get("cinemas").split(";")) {
                String[] nameLogo = cinema.split("\\|");
                b.append("<cinema").append(attr("name", nameLogo[0])).append(attr("logo", nameLogo[1])).append("/>");
            }
            b.append("</cinemas></kino>");
        }
        c.xml(b.append("</kinos>").toString());
    }

    /** TV channels or radio stations, each record's fields as attributes of a chanel element. */
    private static void channels(Call c, String file, String list) throws IOException {
        StringBuilder b = new StringBuilder("<" + list + ">");
        c.server.data.records(c.lang() + "/" + file).forEach(r -> b.append("<chanel").append(Call.attrs(r)).append("/>"));
        c.xml(b.append("</").append(list).append('>').toString());
    }

    /** News in the language of the path ("en/api/news"), dated by their age in days. */
    private static void news(Call c) throws IOException {
        StringBuilder b = new StringBuilder();
        for (Map<String, String> r : c.server.data.records(c.path.substring(0, 2) + "/news")) {
            b.append("<news").append(attr("date", LocalDate.now().minusDays(Integer.parseInt(r.get("age")))
                    .format(DateTimeFormatter.ofPattern("dd.MM.yyyy")))).append('>');
            for (String field : new String[]{"title", "body", "img_thumb", "img_big"}) {
                b.append(el(field, r.get(field)));
            }
            b.append("</news>");
        }
        c.xml(b.toString());
    }

    private static void offers(Call c, String file, String list, String item) throws IOException {
        StringBuilder b = new StringBuilder("<" + list + ">");
        for (Map<String, String> r : c.server.data.records(c.lang() + "/" + file)) {
            b.append('<').append(item).append(attr("id", r.get("id"))).append('>');
            r.forEach((k, v) -> b.append(k.equals("id") ? "" : el(k, v)));
            b.append("</").append(item).append('>');
        }
        c.xml(b.append("</").append(list).append('>').toString());
    }

    /** Premier lists: an error unless the session's subscriber holds a Premier card. */
    private static void premier(Call c, String file, String list, String item) throws IOException {
        Map<String, Object> s = c.server.state.bySession(c.cookie("PHPSESSID"));
        if (s == null || !s.containsKey("premier_card_number")) {
            c.error(3, "Not a Premier card holder");
        } else {
            offers(c, file, list, item);
        }
    }
}
