package app.tracker;

import j.p0_2;
import j.r0_2;

import java.util.HashMap;

/**
 * Supplies extra headers for the given ValueType; the result may be absent per r0_2.
 */
public interface HeaderProvider {
    @r0_2
    HashMap<String, String> provideHeaders(@p0_2 ValueType valueType);
}
