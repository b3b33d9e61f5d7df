/*
 * Table names and the CREATE statements that DatabaseHelper.onCreate runs in order; every column
 * is TEXT, including ids, balances and commission. insertRow uses row keys as column names, so
 * rows stored by ServiceListTask and MemberListTask must use exactly these upper-case names.
 */
package com.norvalia.HelperLib;

/**
 * The tables of the local database and how they are made. The operator table holds the service
 * list (one row per operator of a service); the member table holds the member list.
 */
public class DbTables {
    public static final String MOBILE_TABLE = "mobile";
    public static final String STATE_TABLE = "state";
    public static final String OPERATOR_TABLE = "operator";
    public static final String MEMBER_TABLE = "member";

    /**
     * These statements run only when the database file is first created. A column added here
     * reaches only databases created after that change.
     */
    static final String[] CREATE = {
            "CREATE TABLE " + MOBILE_TABLE + " (MobileNumber TEXT, Flag TEXT)",
            "CREATE TABLE " + STATE_TABLE + " (StateId TEXT, StateName TEXT)",
            "CREATE TABLE " + OPERATOR_TABLE + " (SERVICEID TEXT, SERVICENAME TEXT, SMSCODE TEXT, SERVICETYPE TEXT, SERVICEMODE TEXT, OPERATORID TEXT)",
            "CREATE TABLE " + MEMBER_TABLE + " (FIRMNAME TEXT, MEMBERNAME TEXT, MOBILENO TEXT, COMMISSION TEXT, BALANCE TEXT, MEMBERID TEXT, MEMBERCODE TEXT, DMRBAL TEXT)"
    };
}
