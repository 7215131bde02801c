/*
 * Checks that Category.parse takes name, categoryId and parentId from a JSON object under those
 * field names.
 */
package app.offers;

import static org.junit.Assert.assertEquals;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CategoryTest {

    @Test
    public void parseReadsTheBackendsFieldNames() throws Exception {
        // Each number differs, 7 for the category and 2 for the parent, so swapped fields would
        // fail.
        Category c = Category.parse(new JSONObject("{\"name\":\"Mode\",\"categoryId\":7,\"parentId\":2}"));
        assertEquals("Mode", c.getName());
        assertEquals(7, c.getCategoryId());
        assertEquals(2, c.getParentId());
    }
}
