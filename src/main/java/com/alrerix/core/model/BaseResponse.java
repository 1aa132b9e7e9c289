package com.alrerix.core.model;

import java.io.Serializable;

/**
 * Base of the reply beans. It has no fields: the sender unwraps the envelope and each subclass maps
 * its own keys (a same-named field here would clash with theirs in Gson).
 */
public class BaseResponse implements Serializable {
}
