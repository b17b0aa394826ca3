package com.ixnoro.api.model.im;

/**
 * Payload of the IM group calls (dismiss, exit, kick, sendSingleMsg). Callers only read the
 * envelope's status and messages, none of its fields.
 */
public class DeleteGroupMember {
}
