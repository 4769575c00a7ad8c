package com.seldevia.ldap.impl;

import com.seldevia.fc.client.IDfCollection;
import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.client.IDfSysObject;
import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.DfList;
import com.seldevia.fc.common.DfLogger;
import com.seldevia.fc.common.DfUtil;
import com.seldevia.fc.common.IDfList;
import com.seldevia.ldap.DfLdapException;

/**
 * Runs the LDAP synchronization job through a DO_METHOD call.
 */
public class SynchJobTrigger {

    private IDfSysObject m_job;

    private IDfSession m_session;

    private static final String METHOD_NAME = "dm_LDAPSynchronization";

    public SynchJobTrigger(IDfSession sess) {
        m_session = sess;
    }

    /**
     * Marks the LDAP synch job as running and launches it with the given
     * config names and extra arguments.
     */
    public void run(String configNames, String otherArgsString)
            throws DfException {
        m_job = getLdapSynchJob();
        runJob(configNames, otherArgsString);
    }

    // provides a hook to the ldapsynch job object
    public IDfSysObject getLdapSynchJob() throws DfException {
        IDfSysObject job = (IDfSysObject) m_session
                .getObjectByQualification(
						"dm_job where object_name="
                                + DfUtil.toQuotedString(METHOD_NAME));
        job.revert();
        job.setString(JOB_STATUS_ATTR, JOB_STATUS);
        job.save();
        return job;
    }

    public void runJob(String configNames, String otherArgsString)
            throws DfException {
        StringBuffer arguments = new StringBuffer();

        arguments.append(DOCBASE_NAME_ARG);
        arguments.append(m_session.getDocbaseName());
        arguments.append(USER_NAME_ARG);
        arguments.append(getInstallOwner());
        arguments.append(JOB_ID_ARG);
        arguments.append(m_job.getObjectId().getId());

        if (configNames != null && configNames.length() > 0) {
            arguments.append(SOURCE_DIRECTORY_ARG);
            arguments.append(configNames);
            arguments.append(" ");
        }

        if (otherArgsString != null && otherArgsString.length() != 0) {
            if (configNames == null || configNames.length() == 0) {
                arguments.append(" ");
            }
            arguments.append(otherArgsString);
        }

        IDfList values = new DfList();

        values.append(METHOD_NAME);
        values.append("T");
        values.append("T");
        values.append(arguments.toString());

        IDfCollection c = m_session.apply(null, "DO_METHOD", s_applyArgs,
                s_dataTypes, values);
        try {
            if (!c.next()) {
                throw new DfLdapException(
                        "LDAPSynch job did not return any result.");
            }
        } finally {
            c.close();
        }
    }

    private String getInstallOwner() throws DfException {
        IDfSysObject serverConf = (IDfSysObject) m_session
                .getObjectByQualification("dm_server_config where object_name = '"
						+ m_session.getDocbaseName() + "'");

        return serverConf.getString("r_install_owner");
    }

    private static final IDfList s_applyArgs = new DfList(2);
    private static final IDfList s_dataTypes = new DfList(2);

    static {
        try {
            s_applyArgs.append("METHOD");
            s_dataTypes.append("S");
            s_applyArgs.append("SAVE_RESULTS");
            s_dataTypes.append("B");
            s_applyArgs.append("TRACE_LAUNCH");
            s_dataTypes.append("B");
            s_applyArgs.append("ARGUMENTS");
            s_dataTypes.append("S");

        } catch (DfException e) {
            DfLogger.error(SynchJobTrigger.class, "", null, e);
        }
    }

    /**
     * Attribute name for the LDAP synch job status.
     */
    private static final String JOB_STATUS_ATTR = "a_current_status";

    /**
     * Status value which is displayed when the LDAPSynch job runs.
     */
    private static final String JOB_STATUS = "Running LDAPSynch job";

    /**
     * Argument name which specifies the docbase name.
     */
    private static final String DOCBASE_NAME_ARG = "-docbase_name ";

    /**
     * Private argument name used for including the user name..
     */
    private static final String USER_NAME_ARG = " -user_name ";

    /**
     * Private String denoting the job Id.
     */
    private static final String JOB_ID_ARG = " -job_id ";

    /**
     * Private Argument name used for naming the source directory.
     */
    private static final String SOURCE_DIRECTORY_ARG = " -source_directory ";
}
