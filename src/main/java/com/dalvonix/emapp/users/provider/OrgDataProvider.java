/*
 * Builds the lists of items in an organization tree by calling a remote service synchronously.
 * getInitialItems starts from a root organization at level 1 with id 0 and passes it to
 * getSubItems. getSubItems fetches that node's child organizations for the next level, then its
 * managers, and returns both in one list with organizations first. On any failure, the error goes
 * to the crash reporter and whatever was collected so far is returned. Only Organization items
 * count as expandable, so managers are leaves.
 */
package com.dalvonix.emapp.users.provider;

import android.content.Context;

import com.dalvonix.emapp.net.NetUtils;
import com.dalvonix.emapp.net.OrgService;
import com.dalvonix.emapp.users.model.BaseOrg;
import com.dalvonix.emapp.users.model.OrgManager;
import com.dalvonix.emapp.users.model.Organization;
import com.dalvonix.emapp.utils.ConfigUtils;
import com.tencent.bugly.crashreport.CrashReport;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

public class OrgDataProvider {
    private static final int MAX_LEVELS  = 6;
    private static final int ITEMS_PER_LEVEL  = 4;

    Context context;

    public static List<BaseOrg> getInitialItems(Context context) {
        Organization org= new Organization();
        org.setLevel(1);
        org.setId(0);
        return getSubItems(org,context);
    }

    /**
     * Loads the child organizations and the managers of the given organization.
     */
    public static List<BaseOrg> getSubItems(BaseOrg baseItem,Context context) {

        OrgService orgService= (OrgService) NetUtils.getNetService("OrgService");
        // Precondition: baseItem must be an Organization, or this cast throws; callers can check
        // isExpandable first.
        Organization groupItem=(Organization) baseItem;
        List<BaseOrg> result = new ArrayList<>();
        // Children live one level down; for example, the root at level 1 asks for level 2.
        int nextLevel = groupItem.getLevel() + 1;
        Call<List<Organization>> call=orgService.getOrgs(String.valueOf(groupItem.getId()),String.valueOf(nextLevel), ConfigUtils.getLoginname(context),ConfigUtils.getUserId(context));

        try{
            // execute() blocks the calling thread until the response arrives.
            Response<List<Organization>> response= call.execute();
            // body() is null for unsuccessful HTTP responses, hence the null check.
            List<Organization> lstOrgs=response.body();
            if (lstOrgs != null && lstOrgs.size() > 0) {
                result.addAll(lstOrgs);
            }

            // The manager query runs only if the organization query did not throw.
            Call<List<OrgManager>> callManager=orgService.getOrgManagers(String.valueOf(groupItem.getId()),ConfigUtils.getUserId(context));
            Response<List<OrgManager>> responseManager= callManager.execute();
            List<OrgManager> lstManagers=responseManager.body();
            if (lstManagers != null && lstManagers.size() > 0) {
                result.addAll(lstManagers);
            }
        }catch(Exception e){
            // The exception is swallowed here, so callers may receive a partial or empty list.
            CrashReport.postCatchedException(e);
        }



        return result;
    }

    public static boolean isExpandable(BaseOrg baseItem){
        return baseItem instanceof Organization;
    }



}
