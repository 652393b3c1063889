package unnamed;

import java.util.Map;

/**
 * Fills the parameters of a request; the builder passes its own parameter map.
 */
public interface ParamsBuilder {

    void fill(Map<String, Object> params);
}
