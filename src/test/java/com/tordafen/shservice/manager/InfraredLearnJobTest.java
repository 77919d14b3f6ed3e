/*
 * Checks infrared learning end to end after login: a remote created with type 7 is listed for type
 * 7, and the list for type 4 comes back empty. Each manager request is paired with a predicate on
 * the InfraredLearnEvent it should produce. The matched event is what the assertions then read.
 */
package com.tordafen.shservice.manager;

import com.tordafen.AppTestBase;
import com.tordafen.DB.entity.InfraredLearnEntity;
import com.tordafen.shservice.event.InfraredLearnEvent;

import org.junit.Test;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;

/** Infrared learning (no screen of the app calls it): a learned remote kept and listed by type. */
public class InfraredLearnJobTest extends AppTestBase {

    @Test
    public void learnedRemoteIsKeptAndListedByItsType() {
        login();
        InfraredLearnEntity remote = new InfraredLearnEntity();
        remote.setLearnName("Bedroom TV");
        remote.setInfraredType(7);
        // An empty image URL and an empty detail list, so the remote carries only its name and
        // type.
        remote.setBackImgUrl("");
        remote.setInfraredLearnDetailList(new ArrayList<>());
        // The first argument, 1, is the same value passed to both list requests below.
        answered(InfraredLearnEvent.class, () -> SHInfraredLearnManager.instance().sendInfraredLearnCreateReq(1, remote),
                e -> e.getEvent() == InfraredLearnEvent.Event.CREATE_INFRARED_LEARN_INFO_OK);

        InfraredLearnEvent tvs = answered(InfraredLearnEvent.class, () -> SHInfraredLearnManager.instance().reqNormalInfraredLearnList(1, 7),
                e -> e.getEvent() == InfraredLearnEvent.Event.LOAD_INFRARED_LEARN_INFO_LIST_OK);
        // get(0) expects the remote created above to be first in the type 7 list.
        assertEquals("Bedroom TV", tvs.getInfraredLearnEntityList().get(0).getLearnName());
        InfraredLearnEvent fans = answered(InfraredLearnEvent.class, () -> SHInfraredLearnManager.instance().reqNormalInfraredLearnList(1, 4),
                e -> e.getEvent() == InfraredLearnEvent.Event.LOAD_INFRARED_LEARN_INFO_LIST_OK);
        // No remote was created with type 4, so its list must be empty; calling size() also shows
        // it is not null.
        assertEquals(0, fans.getInfraredLearnEntityList().size());
    }
}
