/*
 * Loads a JSON array of apps, then completes each entry from its web page one request at a time,
 * and finally hands the list to MoreApps. getApps resets the shared static state, the apps list
 * and index, and fetches the array. updateApps then walks the list by index: each downloadItem
 * response parses the page with Jsoup for the cover image, title and description, then advances
 * index. ACT must hold a MoreApps activity before getApps runs, because it supplies the Volley
 * context and receives updateRecycler at the end.
 */
package com.zentelix.videoswassap.moreapss;

import android.app.Activity;
import android.os.Environment;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.Volley;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;

public class More {

    /**
     * Must be a MoreApps instance, because updateApps casts it once the list is complete.
     */
    public static Activity ACT;

    public static final String JSON_URL = "http://api.moreapps.example/appwall/appwall_1.json";
    /**
     * Resolved against external storage when the class is first loaded.
     */
    public static final String JSON_DIR = Environment.getExternalStorageDirectory() + "/more_apps";
    public static final String JSON_FILE = JSON_DIR + File.separator + "moreapps.json";
    public static final String WEB = JSON_DIR + File.separator + "web.html";

    /**
     * Position of the app whose page is being fetched. downloadItem's response fills apps at this
     * position and then advances it.
     */
    static int index;

    // One queue for every request, started by the first load.
    static RequestQueue requestQueue;


    /**
     * Shared across calls and cleared by getApps; this same list object is handed to
     * updateRecycler.
     */
    static ArrayList<App> apps = new ArrayList<>();

    /**
     * Creates the more_apps folder, with any missing parents, when it does not already exist.
     */
    public static void initDir() {
        File dir = new File(JSON_DIR);
        if (!dir.exists()) {
            dir.mkdirs();
        }
    }

    public static void getApps() {

        // Resetting index and apps first lets a repeated call start over instead of adding to an
        // earlier run.
        index = 0;
        apps.clear();
        // The queue is created once and reused by every later download and downloadItem call.
        if (requestQueue == null) requestQueue = Volley.newRequestQueue(ACT, new HurlStack());
        download(JSON_URL);
    }

    public static void download(String url) {

        //Setting the request
        InputStreamVolleyRequest request = new InputStreamVolleyRequest(Request.Method.GET, url,
                new Response.Listener<byte[]>() {

                    @Override
                    public void onResponse(byte[] response) {

                        if (response != null) {

                            try {

                                // The bytes are decoded as UTF-8 and must form a JSON array of
                                // objects with id and app keys. A missing key throws
                                // JSONException, which stops the loop and skips updateApps,
                                // leaving apps with only the entries read so far.
                                JSONArray jsonArray = new JSONArray(new String(response, "UTF-8"));

                                for (int i = 0; i < jsonArray.length(); i++) {

                                    JSONObject object = jsonArray.getJSONObject(i);
                                    // The two empty arguments stay blank here; downloadItem later
                                    // sets the image URL, name and description from the app's
                                    // page.
                                    App app = new App(
                                            object.get("id").toString(),
                                            object.get("app").toString(),
                                            "",
                                            "");

                                    apps.add(app);

                                }

                                // Starts the page fetches at index 0, or, for an empty array, goes
                                // straight to updateRecycler.
                                updateApps();

                            } catch (JSONException e) {
                                e.printStackTrace();
                            } catch (IOException e) {
                                e.printStackTrace();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }

                },
                new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {

                        // Only logs the error; updateApps is not called, so no further request
                        // follows.
                        error.printStackTrace();
                    }

                }, null);

        requestQueue.add(request);
    }


    public static void downloadItem(String url) {

        //Setting the request
        InputStreamVolleyRequest request = new InputStreamVolleyRequest(Request.Method.GET, url,
                new Response.Listener<byte[]>() {

                    @Override
                    public void onResponse(byte[] response) {

                        if (response != null) {

                            try {


                                // index is read when the response arrives. The next request is
                                // queued only after index advances, so responses come one at a
                                // time and each matches the app being filled.
                                App app = apps.get(index);

                                //Jsoup Parser.
                                Document doc = Jsoup.parse(new String(response, "UTF-8"), "UTF-8");
                                // If a selector matches nothing, first() returns null; the catch
                                // below then moves on to the next app, leaving this one unfilled.
                                String description = doc.select("div[jsname=C4s9Ed]").first().ownText();
                                // Takes the src of the first img with class cover-image inside a
                                // div with class cover-container.
                                String imgUrl = doc.select("div[class=cover-container]").select("img[class=cover-image]").first().attr("src");
                                //Strip the "-rw" suffix from the image url
                                if (imgUrl.endsWith("-rw")) imgUrl = imgUrl.substring(0, imgUrl.length() - "-rw".length());
                                String title = doc.select("div[class=id-app-title]").first().ownText();
                                
                                app.setImgUrl(imgUrl);
                                app.setName(title);
                                app.setDescription(description);

                                apps.set(index, app);

                                // Advance to the next app. updateApps then fetches its page or
                                // finishes.
                                index++;

                                updateApps();

                            } catch (IOException e) {
                            } catch (Exception e) {
                                // Any other failure, such as a missing element, still advances
                                // index so the chain moves on to the next app. An IOException,
                                // caught above, does not advance index, and the chain stops there.
                                e.printStackTrace();
                                index++;
                                updateApps();
                            }
                        }
                    }

                },
                new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {

                        // Only logs the error; index stays the same and updateApps is not called.
                        error.printStackTrace();
                    }

                }, null);

        requestQueue.add(request);
    }


    public static void updateApps() {
        // Reaching apps.size() marks the end. For example, with three apps the pages at 0, 1 and 2
        // are fetched, and then index 3 sends the list to MoreApps.
        if (index == apps.size()) {

            ((MoreApps) ACT).updateRecycler(apps);
        } else {

            downloadItem(apps.get(index).getUrl());
        }
    }


}
