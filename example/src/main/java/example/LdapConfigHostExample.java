/*
 * Command-line host for the LDAP config library. It creates a repository in a new temporary
 * directory and maps the dm_ldap_config type to DfLdapConfig. It then runs one config through
 * save, enable, a connection check, schema browsing, mapping validation and a synchronization
 * launch. main only checks and parses the five arguments and turns failures into exit codes. run
 * does the work and prints one line per step to standard output, which the example's test reads
 * back. The module gets its session before any module call, and the config is saved before it is
 * enabled.
 */
package example;

import com.seldevia.fc.client.DfRepository;
import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.DfList;
import com.seldevia.fc.common.IDfList;
import com.seldevia.ldap.DfAttrMap;
import com.seldevia.ldap.DirectoryType;
import com.seldevia.ldap.IDfLdapConfig;
import com.seldevia.ldap.ImportMode;
import com.seldevia.ldap.MapType;
import com.seldevia.ldap.RejectMode;
import com.seldevia.ldap.impl.DfLdapConfig;
import com.seldevia.ldap.impl.DfLdapConfigModule;

import java.nio.file.Files;

/**
 * Plays the host's part: builds the stand-in repository and a session, registers DfLdapConfig for
 * dm_ldap_config, hands the session to a DfLdapConfigModule, then drives a config and the module
 * against the LDAP server named by the arguments.
 *
 * Arguments: host port bindDN password searchBase
 */
public final class LdapConfigHostExample
{
    private LdapConfigHostExample()
    {
    }

    public static void main(String[] args)
    {
        // Exactly five arguments are required; exit code 2 marks a usage error, kept apart from
        // code 1 for a failed run.
        if (args.length != 5)
        {
            System.err.println("usage: LdapConfigHostExample host port bindDN password searchBase");
            System.exit(2);
        }
        try
        {
            // The port is parsed here, so a non-numeric port raises NumberFormatException, which
            // the first catch turns into exit code 1.
            run(args[0], Integer.parseInt(args[1]), args[2], args[3], args[4]);
        }
        catch (DfException | NumberFormatException e)
        {
            System.err.println("FAILED: " + e.getMessage());
            System.exit(1);
        }
        catch (Exception e)
        {
            // Other exceptions are printed through toString so the class name shows, since
            // getMessage alone can be null.
            System.err.println("FAILED: " + e);
            System.exit(1);
        }
    }

    static void run(String host, int port, String bindDn, String password, String searchBase) throws Exception
    {
        // Each run gets its own new temporary directory for the repository, so two runs never
        // share one.
        DfRepository repository = new DfRepository("example_repo",
                Files.createTempDirectory("ldap-example-config").toString());
        // The cast of the object that newObject returns below to IDfLdapConfig relies on this
        // registration, so it must come before the session creates any dm_ldap_config object.
        repository.registerTypeClass("dm_ldap_config", DfLdapConfig.class.getName());
        IDfSession session = repository.newSession();
        DfLdapConfigModule module = new DfLdapConfigModule();
        // The module works through this session, so it is set before any module method is called.
        module.setSession(session);

        IDfLdapConfig config = (IDfLdapConfig) session.newObject("dm_ldap_config");
        config.setName("example ldap");
        config.setDirectoryType(DirectoryType.SUN_ONE);
        config.setHost(host);
        config.setPort(port);
        config.setBindDn(bindDn);
        config.setBindPassword(password);
        // Both the user and the group settings are filled because the import mode covers users and
        // groups; one search base serves both, and objectclass=* matches every entry under it.
        config.setImportMode(ImportMode.USERS_AND_GROUPS);
        config.setUserObjectClass("inetOrgPerson");
        config.setUserSearchBase(searchBase);
        config.setUserSearchFilter("objectclass=*");
        config.setGroupObjectClass("groupOfNames");
        config.setGroupSearchBase(searchBase);
        config.setGroupSearchFilter("objectclass=*");
        config.save();
        System.out.println("saved config '" + config.getName() + "' as " + config.getId());

        config.enable();
        // The test looks for "state: ENABLED" in this line.
        System.out.println("state: " + config.getState());

        // checkConnection reports a failure by throwing, so the ok line below is printed only when
        // the check passed.
        module.checkConnection(config);
        System.out.println("connection to " + host + ":" + port + ": ok");

        System.out.println("user object classes: " + module.getUserObjectClassList(config));
        System.out.println("user search bases: " + module.getUserSearchBaseList(config));
        System.out.println("user attributes: " + module.fetchUserLdapAttributes(config));

        DfAttrMap login = new DfAttrMap();
        login.setDmProperty("user_login_name");
        login.setDmPropertyType("dm_user");
        // The expression joins the first character of givenName, a dot and sn; the test expects
        // values such as J.Smith1 and A.Lee1 in the printed result.
        login.setAttribute("${givenName#1}.${sn}");
        login.setMapType(MapType.EXPRESSION);
        login.setRejectMode(RejectMode.ACCEPT_ALL);
        System.out.println("mapping " + login.getAttribute() + ": " + module.validateAttrMap(config, login));

        // synchronizeNow takes a list of configs, here holding only this one; the test expects the
        // printed launches to contain -source_directory followed by the quoted config name.
        IDfList configs = new DfList();
        configs.append(config);
        module.synchronizeNow(configs);
        System.out.println("launched: " + repository.getLaunches());
    }
}
