package scope;

import inject.InstanceProvider;

/**
 * Adds no members of its own. This is the type ScopedProvider wraps and implements.
 */
public interface Provider2 extends InstanceProvider {}
