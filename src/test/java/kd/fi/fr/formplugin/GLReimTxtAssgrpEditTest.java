/*
 * Tests the multi-line edit form plug-in GLReimTxtAssgrpEdit through IFormView; each test opens a
 * fresh shown view with a params list, edits the content field, and then clicks OK or cancel, or
 * closes. Together the tests fix how the params become the text on open (trimmed lines joined by
 * newlines), that OK returns the edited text and closes the form, that a line over 300 characters
 * is refused with a tip while the form stays open, and that closing without OK hands back the
 * original text.
 */
package kd.fi.fr.formplugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.Collections;
import java.util.Map;

import org.junit.Test;

import kd.bos.form.FormShowParameter;
import kd.bos.form.IFormView;
import kd.bos.form.control.Button;

public class GLReimTxtAssgrpEditTest {

    private static IFormView open() {
        // The leading space of " a" and the trailing space of "b " let the open test check that
        // each param is trimmed.
        return open(Arrays.asList(" a", "b "));
    }

    private static IFormView open(Object params) {
        FormShowParameter parameter = new FormShowParameter();
        parameter.setCustomParam("params", params);
        IFormView view = new IFormView(parameter, new GLReimTxtAssgrpEdit(), "btnok", "btncancel");
        view.show();
        return view;
    }

    private static void ok(IFormView view, String content) {
        view.getModel().setValue("content", content);
        view.<Button>getControl("btnok").click();
    }

    /**
     * Builds a string of length x characters, used to probe the per-line limit at 300 and 301.
     */
    private static String line(int length) {
        return String.join("", Collections.nCopies(length, "x"));
    }

    @Test
    public void openJoinsParamsAndRaisesMaxLength() {
        IFormView view = open();
        assertEquals("a\nb", view.getModel().getValue("content"));
        // maxlength sits inside the "item" map of the content control's metadata.
        assertEquals(2000, ((Map<?, ?>) view.getControlMetadata("content").get("item")).get("maxlength"));
    }

    @Test
    public void okReturnsEditedTextAndCloseKeepsIt() {
        IFormView view = open();
        ok(view, "x\ny");
        assertEquals("x\ny", view.getReturnData());
        // Clicking OK also records the button key as the operateType custom param.
        assertEquals("btnok", view.getFormShowParameter().getCustomParam("operateType"));
        assertTrue(view.isClosed());
    }

    @Test
    public void lineOver300IsRefusedAnd300Passes() {
        IFormView view = open();
        // Only the second line is over the limit (301), so one tip is shown, nothing is returned,
        // and the form stays open. The later 300-character line passes, although the whole text is
        // 306 characters, so the limit applies per line and includes 300.
        ok(view, "short\n" + line(301));
        assertEquals(1, view.getTips().size());
        assertNull(view.getReturnData());
        assertFalse(view.isClosed());
        ok(view, "short\n" + line(300));
        assertEquals("short\n" + line(300), view.getReturnData());
        assertTrue(view.isClosed());
    }

    @Test
    public void closeWithoutOkReturnsOriginalParams() {
        IFormView view = open();
        view.getModel().setValue("content", "edited");
        view.<Button>getControl("btncancel").click();
        // The cancel click is followed by close, and the returned text is the opening "a\nb"
        // rather than the edited "edited".
        view.close();
        assertEquals("a\nb", view.getReturnData());
    }

    @Test
    public void emptyParamsOpenAndCloseEmpty() {
        // An empty params list opens with null content and closes with null return data.
        IFormView view = open(Collections.emptyList());
        assertNull(view.getModel().getValue("content"));
        view.close();
        assertNull(view.getReturnData());
        assertTrue(view.isClosed());
    }
}
