/*
 * Static base path shared by any class; null until assigned.
 */
package main.opalyer.rbrs.utils;

public class OrgConfigPath {

    public static String PathBase;
}
