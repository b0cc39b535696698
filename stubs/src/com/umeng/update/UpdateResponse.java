package com.umeng.update;

/**
 * Stand-in for Umeng update's answer (no registry serves it): the stand-in never has a newer
 * version.
 */
public class UpdateResponse {
}
