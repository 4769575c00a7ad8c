/*
 * Tests the synchronize-now path, which records a running status on the dm_LDAPSynchronization job
 * and launches it with the enabled configs as source directories. The repository records each
 * launch as a command string, which the tests inspect. The extra synchronization arguments are
 * held in static state on the module and reset after each test. SynchJobTrigger is also tested on
 * its own to show that each trigger launches through the session it was built with.
 */
package com.seldevia.ldap.impl;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.seldevia.fc.client.DfRepository;
import com.seldevia.fc.client.IDfSysObject;
import com.seldevia.fc.common.IDfList;
import com.seldevia.ldap.DfLdapException;
import com.seldevia.ldap.IDfLdapConfig;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** J9: synchronize now launches the LDAP synchronization job for the enabled configs. */
class SynchronizeTest extends RepositoryFixture
{
    @AfterEach
    void clearArgs()
    {
        // The extra arguments are static, so they are cleared to keep them from reaching later
        // tests.
        DfLdapConfigModule.setOtherLDAPSynchArgs(null);
    }

    @Test
    void launchesTheJobForEnabledConfigsOnly() throws Exception
    {
        // The name with a space checks how source directories are quoted.
        IDfLdapConfig spaced = savedConfig("ldap one");
        IDfLdapConfig plain = savedConfig("ldap2");
        IDfLdapConfig disabled = savedConfig("ldap3");
        spaced.enable();
        plain.enable();
        DfLdapConfigModule.setOtherLDAPSynchArgs("-full_sync true");
        // The disabled config sits between the two enabled ones and must be skipped, with the
        // order of the others kept.
        m_module.synchronizeNow(list(spaced, disabled, plain));

        IDfSysObject job = (IDfSysObject) m_session.getObjectByQualification("dm_job where object_name='dm_LDAPSynchronization'");
        assertEquals("Running LDAPSynch job", job.getString("a_current_status"));
        // Exactly one launch covers all enabled configs.
        assertEquals(1, m_repository.getLaunches().size());
        String launch = m_repository.getLaunches().get(0);
        assertTrue(launch.startsWith("dm_LDAPSynchronization -docbase_name " + REPOSITORY + " -user_name "), launch);
        assertTrue(launch.contains(" -job_id " + job.getObjectId().getId() + " "), launch);
        // Enabled names are joined with a plus sign in list order; the name with a space is
        // quoted, ldap2 is not, and the extra arguments come last.
        assertTrue(launch.endsWith(" -source_directory \"ldap one\"+ldap2 -full_sync true"), launch);
    }

    @Test
    void eachTriggerRunsInItsOwnSession() throws Exception
    {
        // Built on the test repository's session before a second trigger is built on another
        // repository's session.
        SynchJobTrigger trigger = new SynchJobTrigger(m_session);
        DfRepository other = new DfRepository("other", m_dir.resolve("other").toString());
        new SynchJobTrigger(other.newSession());
        // The first argument is empty, and the launch asserted below ends with the job id followed
        // directly by the extra arguments.
        trigger.run("", "-full_sync true");

        // Building the second trigger did not redirect the first one, so nothing was launched in
        // the other repository.
        assertEquals(0, other.getLaunches().size());
        String jobId = m_session.getObjectByQualification("dm_job where object_name='dm_LDAPSynchronization'").getObjectId().getId();
        assertTrue(m_repository.getLaunches().get(0).endsWith(" -job_id " + jobId + " -full_sync true"), m_repository.getLaunches().get(0));
    }

    @Test
    void refusesAListWithoutEnabledConfigs() throws Exception
    {
        // Holds one saved config that was never enabled.
        IDfList configs = list(savedConfig("ldap3"));
        assertThrows(DfLdapException.class, () -> m_module.synchronizeNow(configs));
        // The refusal happens before anything is launched.
        assertEquals(0, m_repository.getLaunches().size());
    }
}
