/*
 * Adds list formatting to Html.fromHtml and builds the privacy text from a raw resource. An
 * opening li leaves a zero-width marker at the end of the text, and inside ol it also writes the
 * item number. The closing li swaps the nearest marker of its kind for margin and bullet spans
 * over the item. The stacks carry nesting between calls, so each parse needs its own handler.
 */
package unnamed;

import android.content.res.Resources;
import android.text.Editable;
import android.text.Html;
import android.text.Spannable;
import android.text.Spanned;
import android.text.style.BulletSpan;
import android.text.style.LeadingMarginSpan;
import android.util.Log;

import de.norrirel.cyclecalendar.R;

import java.io.InputStream;
import java.util.Stack;

import org.xml.sax.XMLReader;

public class ListTagHandler implements Html.TagHandler {
    // Handles ul, ol and li tags; nested lists only change the indent

    private static final BulletSpan BULLET_SPAN = new BulletSpan(10);

    /**
     * The innermost open list is on top. An li with no open list makes peek throw
     * EmptyStackException.
     */
    Stack<String> tagStack = new Stack<String>();
    /**
     * One counter per open ol, starting at 1, so nested ordered lists number independently.
     */
    Stack<Integer> numberStack = new Stack<Integer>();

    @Override
    public void handleTag(boolean opening, String tag, Editable output, XMLReader xmlReader) {

        if (tag.equalsIgnoreCase("ul")) {
            if (opening) {
                tagStack.push(tag);
            } else {
                tagStack.pop();
            }
        } else if (tag.equalsIgnoreCase("ol")) {
            if (opening) {
                tagStack.push(tag);
                numberStack.push(1);
            } else {
                tagStack.pop();
                numberStack.pop();
            }
        } else if (tag.equalsIgnoreCase("li")) {
            if (opening) {
                // Starts each item on a new line unless the text is empty or already ends with
                // one.
                if (output.length() > 0 && output.charAt(output.length() - 1) != '\n') {
                    output.append("\n");
                }
                final String parentTag = tagStack.peek();
                if (parentTag.equalsIgnoreCase("ol")) {
                    // The marker goes before the number, so the later margin span also covers "1.
                    // ".
                    setSpanAtEnd(output, new OrderedListMarker());
                    output.append(numberStack.peek().toString()).append(". ");
                    numberStack.push(numberStack.pop() + 1);
                } else if (parentTag.equalsIgnoreCase("ul")) {
                    setSpanAtEnd(output, new UnorderedListMarker());
                }
            } else {
                final String parentTag = tagStack.peek();
                if (parentTag.equalsIgnoreCase("ul")) {
                    if (output.length() > 0 && output.charAt(output.length() - 1) != '\n') {
                        output.append("\n");
                    }
                    // The bullet gap is 10 at depth 1. Deeper lists subtract BULLET_SPAN's leading
                    // margin, and from depth 3 on another 20 per extra level; e.g. depth 3 gives
                    // 10 minus that margin minus 20.
                    int indent = 10;
                    if (tagStack.size() > 1) {
                        indent -= BULLET_SPAN.getLeadingMargin(true);
                        if (tagStack.size() > 2) {
                            indent -= (tagStack.size() - 2) * 20;
                        }
                    }
                    // The leading margin is 20 per enclosing list, e.g. 0 at depth 1 and 40 at
                    // depth 3.
                    applySpan(output, UnorderedListMarker.class,
                            new LeadingMarginSpan.Standard((tagStack.size() - 1) * 20),
                            new BulletSpan(indent));
                } else if (parentTag.equalsIgnoreCase("ol")) {
                    if (output.length() > 0 && output.charAt(output.length() - 1) != '\n') {
                        output.append("\n");
                    }
                    // Gives 0 at depth 1 and 20 at every deeper level, because the subtraction
                    // removes all steps past the first.
                    int numberMargin = (tagStack.size() - 1) * 20;
                    if (tagStack.size() > 2) {
                        numberMargin -= (tagStack.size() - 2) * 20;
                    }

                    applySpan(output, OrderedListMarker.class,
                            new LeadingMarginSpan.Standard(numberMargin));
                }
            }
        } else {
            if (opening) {
                Log.d("TagHandler", "Found an unsupported tag " + tag);
            }
        }
    }

    private static void setSpanAtEnd(Editable text, Object o) {
        int len = text.length();
        // A zero-length SPAN_MARK_MARK span stays at its offset while text is appended there, so
        // its start records where the item began.
        text.setSpan(o, len, len, Spannable.SPAN_MARK_MARK);
    }

    private static void applySpan(Editable text, Class<?> kind, Object... replaces) {
        int len = text.length();
        // The last span of the kind is taken as the item now closing.
        Object obj = findLastSpan(text, kind);
        int where = text.getSpanStart(obj);

        text.removeSpan(obj);

        // An item with no text after its marker gets no spans, but its marker is still removed.
        if (where != len) {
            for (Object replace : replaces) {
                text.setSpan(replace, where, len, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
    }

    private static Object findLastSpan(Spanned text, Class<?> kind) {
        final Object[] spans = text.getSpans(0, text.length(), kind);

        if (spans.length == 0) {
            return null;
        } else {
            return spans[spans.length-1];
        }
    }

    public static Spanned getPrivacyText(Resources r) {
        final String DEFAULT_TEXT = "<a href=\"http://www.cycle-app.example/datenschutz/\">Datenschutzerkl\u00e4rung online</a>";
        String text = "";
        // Any failure while opening or reading falls back to the built-in link text; the bytes are
        // decoded with the platform default charset.
        try (InputStream textFile = r.openRawResource(R.raw.privacy_text3)) {
            byte[] buffer = new byte[textFile.available()];
            textFile.read(buffer);
            text = new String(buffer);

        } catch (Exception e) {
            text = DEFAULT_TEXT;
        }
        return Html.fromHtml(text, null, new ListTagHandler());
    }

    /**
     * Datenschutztext, dessen analytics- und ivw-Links "?noUp=true" angeh\u00e4ngt bekommen.
     */
    public static Spanned getPrivacyTextNoUp(Resources r, boolean noHierarchyUp) {
        final String DEFAULT_TEXT = "<a href=\"http://www.cycle-app.example/datenschutz/\">Datenschutzerkl\u00e4rung online</a>";
        String text = "";
        try (InputStream textFile = r.openRawResource(R.raw.privacy_text3)) {
            byte[] buffer = new byte[textFile.available()];
            textFile.read(buffer);
            text = new String(buffer);

        } catch (Exception e) {
            text = DEFAULT_TEXT;
        }
        // Dots are escaped so only those two privacy paths of the app's scheme match; $1 keeps the
        // matched link and the query follows it directly.
        text = text.replaceAll("(de\\.norrirel\\.cyclecalendar://privacy/(analytics|ivw))", "$1?noUp=true");
        return Html.fromHtml(text, null, new ListTagHandler());
    }
}
