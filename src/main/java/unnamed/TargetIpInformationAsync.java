package unnamed;

import android.content.Context;
import android.os.AsyncTask;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.welvador.aftm.recipes.beans.BrowseHolderRecipe;
import com.welvador.aftm.wpt.beans.TargetIpInformation;

/**
 * Looks up details for one IP address off the main thread and copies them into a
 * BrowseHolderRecipe. The background step builds a URL from ApiPaths.baseUrl, the IP and "/json",
 * fetches it with a blocking client, parses the reply with Gson and copies the non-empty region,
 * org and city into the holder. onPostExecute then hands the holder to the callback on the main
 * thread, whether or not the lookup succeeded.
 */
public class TargetIpInformationAsync extends AsyncTask<Void , Void , String >{

    public String targetIp;
    public Context context;
    public BrowseHolderRecipe browseHolder;
    public BrowseListener callback;
    public String tag = "TargetIpInformationAsync";

    public TargetIpInformationAsync( Context context, String targetIp, BrowseHolderRecipe browseHolder, BrowseListener callback) {
        this.targetIp = targetIp;
        this.context = context;
        this.browseHolder = browseHolder;
        this.callback = callback;
    }

    @Override
    public void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    public String doInBackground(Void... voids) {
        FileLogger.logWtf(tag, "target ip information for " + targetIp);
        try {
            // A null or empty IP skips the lookup, but the callback in onPostExecute still fires.
            if (targetIp != null && !targetIp.equalsIgnoreCase("")) {
                Context context = this.context;
                if (NetworkUtils.getInstance(context).isNetworkAvailable()) {

                    BlockingApiClient remoteApiClient = new BlockingApiClient(context);
                    String uri = ApiPaths.baseUrl + targetIp + "/json";
                    String res= remoteApiClient.getTargetIpInformation(uri);

                    // A null response leaves the holder as it was.
                    if (res != null) {
                        Gson gson = new GsonBuilder().create();
                        TargetIpInformation targetIpInformation = gson.fromJson(res, TargetIpInformation.class);
                        FileLogger.logWtf(tag,"targetIpInformation "+targetIpInformation);

                       if (targetIpInformation != null) {
                           // Empty or missing fields are skipped so they never overwrite values
                           // already in the holder.
                           if(targetIpInformation.getRegion()!=null && !targetIpInformation.getRegion().isEmpty()) {
                               browseHolder.setRegion(targetIpInformation.getRegion());
                           }
                           if(targetIpInformation.getOrg()!=null && !targetIpInformation.getOrg().isEmpty()) {
                               // The org text is stored as the holder's AS number.
                               browseHolder.setAsNumber(targetIpInformation.getOrg());
                           }
                           if(targetIpInformation.getCity()!=null && !targetIpInformation.getCity().isEmpty()) {
                               browseHolder.setCity(targetIpInformation.getCity());
                           }
                    }
                    }

                } else {
                    FileLogger.logWtf(tag, "No Network at target IP information");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    @Override
    public void onPostExecute(String s) {
        super.onPostExecute(s);
        if(callback!=null) {
            // "targetip" labels which lookup produced this result for the listener.
            callback.onResult(browseHolder, "targetip");
        }
    }
}
