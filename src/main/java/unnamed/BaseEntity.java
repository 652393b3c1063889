package unnamed;

import java.io.Serializable;

/**
 * Superclass of the server's response entities, so they can be handed on as Serializable.
 */
public class BaseEntity implements Serializable {
}
