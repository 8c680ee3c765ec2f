/*
 * Checks how Vars change and what shows them, on a static engine booted once: the TextBox that a
 * TextInputScreen opens with its OK, Cancel and Clear commands, VarActor arithmetic and text
 * actions, FIRE on an SMS item, and the trace alert of logged errors. Commands are fired by
 * reading a screen's private Command fields by reflection and calling its commandAction directly,
 * and each screen change is read after a short wait. Values set here, such as count 12 and who
 * Bob, persist for later tests.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextBox;

import org.junit.BeforeClass;
import org.junit.Test;

public class VarTest {
    static Engine engine;

    @BeforeClass
    public static void boot() throws Exception {
        engine = Booted.boot();
    }

    // Display.setCurrent takes effect on the event thread
    private static Displayable current() throws InterruptedException {
        // A fixed wait rather than a check for a change, so the result is whatever is current 200
        // ms later.
        Thread.sleep(200);
        return Display.getDisplay(engine.midlet).getCurrent();
    }

    /**
     * Reflection gives the test the screen's own Command instance to pass back to commandAction.
     */
    private static Command command(Object owner, String name) throws Exception {
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return (Command) field.get(owner);
    }

    private static void highlight(String id) {
        // Moves the highlight down one item at a time; the loop has no limit, so it only ends once
        // the item with this id is highlighted.
        while (!Booted.widget(id).highlighted) {
            Booted.press(Canvas.DOWN);
        }
    }


    @Test
    public void theTextBoxEditsTheVarAndTheTextsThatShowIt() throws Exception {
        Booted.showPage("menu");
        TextInputScreen count = (TextInputScreen) Booted.widget("count");
        highlight("count");
        Booted.press(Canvas.FIRE);
        TextBox box = (TextBox) current();
        // The box opens holding the Var's stored value.
        assertEquals("3", box.getString());
        box.setString("12");
        // OK stores "12" and returns to the canvas; both texts that show the Var, count and who2,
        // change with it.
        count.commandAction(command(count, "okCommand"), box);
        assertSame(Booted.display, current());
        assertEquals("12", Booted.text("count"));
        assertEquals("Ann has 12", Booted.text("who2"));
        // Cancel puts the stored value back; Clear empties the box and leaves it up
        Booted.press(Canvas.FIRE);
        box.setString("99");
        count.commandAction(command(count, "cancelCommand"), box);
        // Cancel writes the stored "12" back into the box and leaves the Var as it was.
        assertEquals("12", box.getString());
        assertEquals("12", Booted.text("count"));
        Booted.press(Canvas.FIRE);
        count.commandAction(command(count, "clearCommand"), box);
        assertEquals("", box.getString());
        assertSame(box, current());
        // This Cancel takes the screen back to the canvas, so the DOWN below moves the highlight
        // on the menu.
        count.commandAction(command(count, "cancelCommand"), box);
        // a text Var takes the text as it is
        Booted.press(Canvas.DOWN);
        TextInputScreen who = (TextInputScreen) Booted.widget("who");
        Booted.press(Canvas.FIRE);
        box = (TextBox) current();
        box.setString("Bob");
        who.commandAction(command(who, "okCommand"), box);
        assertEquals("Bob has 12", Booted.text("who2"));
    }

    @Test
    public void varActions() {
        Booted.showPage("shapes");
        VarActor count = (VarActor) engine.findActor("Execcount").element;
        count.setAttribute("value", "7");
        // The first argument picks the action: "10" subtracts (7 - 3 = 4), "11" adds (4 + 3*(4+1)
        // = 19), "12" sets ({$margin}+1 = 4 + 1 = 5).
        count.applyAction("10", "3");
        assertEquals("4", count.getAttribute("value"));
        count.applyAction("11", "3*(4+1)");
        assertEquals("19", count.getAttribute("value"));
        count.applyAction("12", "{$margin}+1");
        assertEquals("5", count.getAttribute("value"));
        // an empty box, or an expression that does not evaluate, counts as 0
        count.applyAction("12", "");
        assertEquals("0", count.getAttribute("value"));
        // a stored value that is not a number counts as 0
        count.setAttribute("value", "many");
        // "many" is read as 0, so adding 2 gives 2.
        count.applyAction("11", "2");
        assertEquals("2", count.getAttribute("value"));
        VarActor who = (VarActor) engine.findActor("Execwho").element;
        who.setAttribute("value", "Ann");
        // Text action "0" appends after filling in variables, "1" replaces, and an unknown code
        // such as "x" leaves the value unchanged.
        who.applyAction("0", " and {$bye}");
        assertEquals("Ann and Goodbye", who.getAttribute("value"));
        who.applyAction("1", "Cy");
        assertEquals("Cy", who.getAttribute("value"));
        who.applyAction("x", "ignored");
        assertEquals("Cy", who.getAttribute("value"));
    }

    @Test
    public void fireOnTheSmsItemSendsItsText() throws Exception {
        Booted.showPage("menu");
        // System.out is swapped for a buffer because the SMS connection prints what it sends;
        // finally puts it back even if the wait fails.
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setOut(new PrintStream(printed, true));
        try {
            highlight("sms");
            Booted.press(Canvas.FIRE);
            // The text may be printed after press returns, so this waits up to 100 times 20 ms for
            // the first output.
            for (int i = 0; i < 100 && printed.size() == 0; i++) {
                Thread.sleep(20);
            }
        } finally {
            System.setOut(out);
        }
        // The expected text is built from the Vars' current values, which earlier tests may have
        // changed.
        String who = engine.resolver.resolve("{$who} has {$count}", null, null);
        assertEquals("SMS to sms://+5550100: " + who, printed.toString().trim());
    }

    @Test
    public void traceShowsTheLoggedErrors() throws Exception {
        // no server on localhost:8080: the http source logs its failure
        Booted.showPage("values");
        // Leaves one second for the failed HTTP load to log its error before the trace is opened.
        Thread.sleep(1000);
        // Firing the canvas's trace command shows an Alert listing the logged errors.
        Booted.display.commandAction(command(Booted.display, "traceCommand"), Booted.display);
        Alert alert = (Alert) current();
        assertTrue(alert.getString().indexOf("* ERROR: XmlLoader http://localhost:8080/remote.xml") != -1);
    }
}
