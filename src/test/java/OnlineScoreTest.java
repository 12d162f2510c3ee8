/*
 * Runs the online score flows of the MIDlet against a test HttpServer, or against a port with
 * nothing listening, and reads back the requests and the forms' text. submitForm walks from screen
 * 23 through the details form to the Submit Points form and presses its OK. The submit tests then
 * tick until the request goes out, or until the failure text appears, and the global scorecard
 * tests check how a '~~'-separated reply is laid out. Because the proxy is set through JVM-wide
 * system properties, the last serve or noServer call decides where the MIDlet connects.
 */
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;

import org.junit.After;
import org.junit.Test;

import com.sun.net.httpserver.HttpServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The score server's side is answered here on loopback, reached as the JVM's HTTP proxy. */
public class OnlineScoreTest {
    /**
     * The path and raw query of each request, in arrival order.
     */
    private final List<String> received = new ArrayList<>();
    private HttpServer server;

    private void serve(String reply) throws Exception {
        // Port 0 lets the system pick a free loopback port, which proxyTo then publishes.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            received.add(exchange.getRequestURI().getPath() + "?" + exchange.getRequestURI().getRawQuery());
            byte[] body = reply.getBytes("ISO-8859-1");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        proxyTo(server.getAddress().getPort());
    }

    private void noServer() throws Exception {
        // A socket is bound and at once closed, so its port has nothing listening and the game's
        // connection fails.
        try (ServerSocket closed = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            proxyTo(closed.getLocalPort());
        }
    }

    private static void proxyTo(int port) {
        System.setProperty("http.proxyHost", InetAddress.getLoopbackAddress().getHostAddress());
        System.setProperty("http.proxyPort", String.valueOf(port));
    }

    @After
    public void stop() {
        // Tests that only call noServer leave server null.
        if (server != null) {
            server.stop(0);
        }
    }

    private static String text(Form form, int index) {
        return ((StringItem) form.get(index)).getText();
    }

    /** From the "Submit your score" screen: '*', the details, OK, to the Submit Points form. */
    private newGameSE1.ScoreSubmitForm submitForm(Phone phone) throws Exception {
        // gamesWon becomes the submitted score; '*' on screen 23 opens the details form, whereas
        // '#' there goes to the local top five.
        phone.midlet.gameCanvas.gamesWon = 7;
        phone.midlet.menuCanvas.screen = 23;
        phone.press('*');
        newGameSE1.NameEntryForm details = phone.midlet.nameEntryForm;
        assertEquals(details, phone.midlet.display.getCurrent());
        ((TextField) details.get(0)).setString("Zoë Lee");
        ((TextField) details.get(1)).setString("zoe+nz@example.org");
        ((TextField) details.get(2)).setString("Turks & Caicos");
        phone.command(details, "okCommand");
        phone.settle();
        newGameSE1.ScoreSubmitForm form = phone.midlet.scoreSubmitForm;
        assertEquals(form, phone.midlet.display.getCurrent());
        assertEquals("Name: Zoë Lee\nEmail: zoe+nz@example.org\nContrystr: Turks & Caicos\nScore: 7\n", text(form, 0));
        phone.command(form, "okCommand");
        // OK shows the waiting text before any request is sent.
        assertEquals("Submiting your score please wait...", text(form, 1));
        return form;
    }

    @Test
    public void submitScoreSendsTheEntryAndReturnsToMainMenu() throws Exception {
        serve("");
        Phone phone = new Phone();
        submitForm(phone);
        // No request goes out during the first eight ticks; the ninth sends it.
        phone.tick(8);
        assertTrue(received.isEmpty());
        phone.tick();
        String[] pathAndQuery = received.get(0).split("\\?");
        assertEquals("/backend/scoresubmission.asp", pathAndQuery[0]);
        Map<String, String> fields = new LinkedHashMap<>();
        for (String pair : pathAndQuery[1].split("&")) {
            String[] nameAndValue = pair.split("=", 2);
            fields.put(nameAndValue[0], URLDecoder.decode(nameAndValue[1], "UTF-8"));
        }
        // The space in the name arrives as an underscore; the other fields decode as typed, so the
        // query is encoded in UTF-8.
        assertEquals("{game=HumanRace, name=Zoë_Lee, score=7, series=SE1, email=zoe+nz@example.org, "
            + "country=Turks & Caicos}", fields.toString());
        assertEquals(phone.midlet.menuCanvas, phone.midlet.display.getCurrent());
        assertEquals(newGameSE1.MenuCanvas.MAIN_MENU, phone.midlet.menuCanvas.screen);
    }

    @Test
    public void submitScoreWithoutServerOffersTryAgainAndCancel() throws Exception {
        noServer();
        Phone phone = new Phone();
        newGameSE1.ScoreSubmitForm form = submitForm(phone);
        phone.tick(9);
        assertEquals("Connection Failed\n", text(form, 0));
        phone.command(form, "cancelCommand");
        phone.settle();
        assertEquals(phone.midlet.menuCanvas, phone.midlet.display.getCurrent());
        // Cancel after a failure returns to the menu and empties the form.
        assertEquals(0, form.size());

        submitForm(phone);
        phone.tick(9);
        assertEquals("Connection Failed\n", text(form, 0));
        // The server is started only after the failure, so the retry reaches it, sends one request
        // and ends on the main menu.
        serve("");
        phone.command(form, "retryCommand");
        phone.tick(9);
        assertEquals(1, received.size());
        assertEquals(newGameSE1.MenuCanvas.MAIN_MENU, phone.midlet.menuCanvas.screen);
    }

    @Test
    public void globalScorecardListsTheServersEntries() throws Exception {
        // The reply holds name and score pairs, all joined by '~~'.
        serve("Ann~~12~~Bob~~9~~Cy~~5");
        Phone phone = new Phone();
        newGameSE1.GlobalScoreForm form = phone.midlet.globalScoreForm;
        phone.tickUntil(() -> phone.midlet.menuCanvas.screen == 1);
        phone.press('5');
        phone.choose(3);
        phone.press('*');
        assertEquals(form, phone.midlet.display.getCurrent());
        assertEquals("Please wait while retrieving online scores...", text(form, 0));
        phone.tickUntil(() -> form.state == 0);
        assertEquals("/backend/globalhighscore.asp?game=HumanRace&series=SE1&top=10", received.get(0));
        // A header line plus one numbered line for each pair in the reply.
        assertEquals(4, form.size());
        assertEquals("Top 10 scores\n", text(form, 0));
        assertEquals("1. Ann - 12\n", text(form, 1));
        assertEquals("2. Bob - 9\n", text(form, 2));
        assertEquals("3. Cy - 5\n", text(form, 3));

        // Back returns to the main menu and empties the form.
        phone.command(form, "backCommand");
        phone.settle();
        assertEquals(phone.midlet.menuCanvas, phone.midlet.display.getCurrent());
        assertEquals(newGameSE1.MenuCanvas.MAIN_MENU, phone.midlet.menuCanvas.screen);
        assertEquals(0, form.size());
    }

    @Test
    public void globalScorecardWithoutServerAlertsAndNoticeGoesBack() throws Exception {
        noServer();
        Phone phone = new Phone();
        newGameSE1.GlobalScoreForm form = phone.midlet.globalScoreForm;
        // Screen 13 is set directly; '*' there fetches the scores, and a failed fetch shows an
        // Alert, drops tickTask.mode back to 0, returns to the main menu and leaves the form
        // empty.
        phone.midlet.menuCanvas.screen = 13;
        phone.press('*');
        phone.tickUntil(() -> phone.midlet.tickTask.mode == 0);
        assertTrue(phone.midlet.display.getCurrent() instanceof Alert);
        assertEquals(newGameSE1.MenuCanvas.MAIN_MENU, phone.midlet.menuCanvas.screen);
        assertEquals(0, form.size());

        phone.midlet.menuCanvas.screen = 13;
        // '#' on screen 13 goes back to the main menu without fetching.
        phone.press('#');
        assertEquals(newGameSE1.MenuCanvas.MAIN_MENU, phone.midlet.menuCanvas.screen);
    }
}
