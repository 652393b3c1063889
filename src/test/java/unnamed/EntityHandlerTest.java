/*
 * Checks that EntityHandler gives back the very object or list it was handed: a single entity is
 * looked up by its own class, and a list by the class of its elements.
 */
package unnamed;

import static org.junit.Assert.assertSame;

import fenladex.wms.entity.QrcodeAnalyzeRulesEntity;
import fenladex.wms.entity.replish.ReplishPrefEntity;

import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EntityHandlerTest {

    @Test
    public void entityAndListAreReadBackByTheirClass() {
        ReplishPrefEntity.PrefEntry pref = new ReplishPrefEntity.PrefEntry();
        List<QrcodeAnalyzeRulesEntity> rules = Collections.singletonList(new QrcodeAnalyzeRulesEntity());

        EntityHandler.INSTANCE.handle(pref);
        EntityHandler.INSTANCE.handle(rules);

        // As the transfer take-down screen reads its pref and QR rules.
        assertSame(pref, EntityHandler.INSTANCE.getObj(ReplishPrefEntity.PrefEntry.class));
        // The list is fetched by its element class, not by List, and assertSame demands the
        // instance passed to handle, not a copy.
        assertSame(rules, EntityHandler.INSTANCE.getList(QrcodeAnalyzeRulesEntity.class));
    }
}
