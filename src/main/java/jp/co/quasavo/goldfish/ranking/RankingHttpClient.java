/*
 * Talks to the ranking server for the stage ranking: each public method builds a request URL under
 * SERVER_URI, creates a fresh HTTP client and hands it to httpGet or httpPost. Read calls get the
 * response body as one string, which parseRanking, parseAchievements or parseCount turn into a
 * PageResult, a comma-joined ID list or a count. Both helpers shut the client's connection manager
 * down when they finish, so a client serves one request only. Failures surface as RankingException
 * or RankingBadRequestException, thrown through rethrow even though the overriding methods declare
 * no checked exceptions.
 */
package jp.co.quasavo.goldfish.ranking;

import android.content.Context;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import jp.co.quasavo.goldfish.util.DialogUtil;

public final class RankingHttpClient implements RankingService {

    /**
     * Read once at class load from the ranking.server system property, with a fixed default when
     * it is unset; paths are appended to it directly, so it needs a trailing slash.
     */
    private static final String SERVER_URI = System.getProperty("ranking.server", "http://ranking-server.example/");

    private static final String API_REQUEST = "api/";

    /**
     * Sent as the appname query parameter on every request this class makes.
     */
    private static final String APPLICATION_NAME = "goldfish";

    /**
     * Socket read timeout in milliseconds (10 seconds), set on each client in createClient; a
     * stalled read raises SocketTimeoutException, which httpGet wraps in RankingException.
     */
    private static final int TIMEOUT = 10000;

    /**
     * Passed with each request URL to DialogUtil.logIfDebuggable and not used for anything else
     * here.
     */
    private Context context;

    public RankingHttpClient(Context context) {
        this.context = context;
    }

    /**
     * Fetches the achievement IDs stored for userId. An empty body gives null; otherwise
     * parseAchievements returns the IDs comma-joined, or null if the JSON cannot be parsed. userId
     * is concatenated into the query as given.
     */
    @Override
    public final String getAchievements(String userId) {
        HttpClient client = createClient();

        String requestUri = SERVER_URI + API_REQUEST + "rankings/" +
            "searchAchievement?appname=" + APPLICATION_NAME + "&userid=" +
            userId;

        String result = httpGet(requestUri, client);

        if (TextUtils.isEmpty(result)) {
            return null;
        }

        return parseAchievements(result);
    }

    /**
     * Requests one ranking page for a category with up to limit entries. For example, category 2,
     * limit 10 and no user give ...rankings/searchFilter?appname=goldfish&c=2&limit=10, and userid
     * is appended only when userId is non-null and non-empty. An empty body or malformed JSON
     * yields null.
     */
    @Override
    public final PageResult searchRanking(
            int category, int limit, String userId) {
        HttpClient client = createClient();

        StringBuilder builder = new StringBuilder(SERVER_URI + API_REQUEST);
        builder.append("rankings/");
        builder.append("searchFilter?appname=");
        builder.append(APPLICATION_NAME);
        builder.append("&c=");
        builder.append(category);
        builder.append("&limit=");
        builder.append(limit);

        if (!TextUtils.isEmpty(userId)) {
            builder.append("&userid=");
            builder.append(userId);
        }

        String result = httpGet(builder.toString(), client);
        if (TextUtils.isEmpty(result)) {
            return null;
        }

        return parseRanking(result);
    }

    /**
     * Every parameter travels in the query string, so passing null form pairs makes httpPost send
     * a POST with no body.
     */
    @Override
    public final void createAchievement(String userId, String achievementId) {
        HttpClient client = createClient();

        StringBuffer buffer = new StringBuffer(SERVER_URI + API_REQUEST);
        buffer.append("rankings/createAchievement?appname=");
        buffer.append(APPLICATION_NAME);
        buffer.append("&userid=");
        buffer.append(userId);
        buffer.append("&achievementid=");
        buffer.append(achievementId);

        httpPost(buffer.toString(), client, null);
    }

    /**
     * Unlike createAchievement, this sends the record's fields as a UTF-8 form body built by
     * buildFormParams; only appname stays in the URL.
     */
    @Override
    public final void createScore(ScoreRecord record) {
        HttpClient client = createClient();

        StringBuffer buffer = new StringBuffer(SERVER_URI + API_REQUEST);
        buffer.append("rankings/create?appname=");
        buffer.append(APPLICATION_NAME);

        List<NameValuePair> params = buildFormParams(record);
        httpPost(buffer.toString(), client, params);
    }

    /**
     * -1 stands for both an empty body and unparseable JSON (see parseCount), so callers cannot
     * tell these two cases apart.
     */
    @Override
    public final int getAchievementCount(String achievementId) {
        HttpClient client = createClient();

        String requestUri = SERVER_URI + API_REQUEST +
            "rankings/searchAchievementCount?appname=" + APPLICATION_NAME +
            "&achievementid=" + achievementId;

        String result = httpGet(requestUri, client);

        if (TextUtils.isEmpty(result)) {
            return -1;
        }

        return parseCount(result);
    }

    /**
     * Same form body and flow as createScore, but sent to rankings/update instead of
     * rankings/create.
     */
    @Override
    public final void updateScore(ScoreRecord record) {
        HttpClient client = createClient();

        StringBuffer buffer = new StringBuffer(SERVER_URI + API_REQUEST);
        buffer.append("rankings/update?appname=");
        buffer.append(APPLICATION_NAME);

        List<NameValuePair> params = buildFormParams(record);
        httpPost(buffer.toString(), client, params);
    }

    /**
     * Returns the body with its line breaks removed, because readLine strips them and the lines
     * are appended back to back; for example, a body "{\n}" comes back as "{}". Status 400 raises
     * RankingBadRequestException, any status above 400 raises RankingException, and any status
     * below 400 is read as content.
     */
    private String httpGet(String uri, HttpClient client) {

        BufferedReader reader = null;
        try {
            DialogUtil.logIfDebuggable(context, uri);

            HttpGet request = new HttpGet(uri);
            HttpResponse res = client.execute(request);

            int status = res.getStatusLine().getStatusCode();
            if (status == 400) {
                throw rethrow(new RankingBadRequestException("Status Error = "
                        + Integer.toString(status)));
            }
            if (status > 400) {
                throw rethrow(new RankingException("Status Error = "
                        + Integer.toString(status)));
            }

            InputStream in = res.getEntity().getContent();
            reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));

            StringBuilder builder = new StringBuilder();
            String line = "";
            while ((line = reader.readLine()) != null) {
                builder.append(line);
            }

            return builder.toString();
        } catch (ClientProtocolException e) {
            // Network and protocol errors are wrapped so that callers only ever see
            // RankingException; the SocketTimeoutException branch wraps exactly as the IOException
            // branch would.
            throw rethrow(new RankingException(e));
        } catch (SocketTimeoutException e) {
            throw rethrow(new RankingException(e));
        } catch (IOException e) {
            throw rethrow(new RankingException(e));
        } finally {
            // reader is still null when the failure happened before the body was opened, so only
            // an opened reader is closed; a close error is only printed and does not replace the
            // exception already in flight.
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // Runs on every path and releases the connection; the client cannot be used again
            // afterwards, which is why each public method calls createClient first.
            client.getConnectionManager().shutdown();
        }
    }

    /**
     * Attaches nameValuePairs as a UTF-8 form body when they are non-null. Any status of 400 or
     * higher, including 400 itself, raises RankingException, so POST callers never get
     * RankingBadRequestException. The body is read to its end and then discarded.
     */
    private void httpPost(String uri, HttpClient client, List<NameValuePair> nameValuePairs) {
        BufferedReader reader = null;

        try {

            DialogUtil.logIfDebuggable(context, uri);

            HttpPost request = new HttpPost(uri);
            if (nameValuePairs != null) {
                HttpEntity entity = new UrlEncodedFormEntity(nameValuePairs, "UTF-8");
                request.setEntity(entity);
            }
            HttpResponse res = client.execute(request);

            int status = res.getStatusLine().getStatusCode();
            if (status >= 400) {
                throw rethrow(new RankingException("Status Error = "
                        + Integer.toString(status)));
            }

            InputStream in = res.getEntity().getContent();
            reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));

            StringBuilder builder = new StringBuilder();
            String line = "";
            while ((line = reader.readLine()) != null) {
                builder.append(line);
            }
        } catch (ClientProtocolException e) {
            throw rethrow(new RankingException(e));
        } catch (UnsupportedEncodingException e) {
            throw rethrow(new RankingException(e));
        } catch (IOException e) {
            throw rethrow(new RankingException(e));
        } catch (IllegalStateException e) {
            // IllegalStateException is unchecked but is wrapped too, for example when the entity's
            // content stream cannot be created.
            throw rethrow(new RankingException(e));
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            client.getConnectionManager().shutdown();
        }
    }

    /**
     * Builds a new DefaultHttpClient with the read timeout and HTTP/1.1. It is never cached,
     * because httpGet and httpPost shut each client down after one request.
     */
    private static HttpClient createClient() {

        HttpClient client = new DefaultHttpClient();
        HttpParams params = client.getParams();
        HttpConnectionParams.setSoTimeout(params, TIMEOUT);
        HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);

        return client;
    }

    /**
     * Maps the record onto five form fields: userid, entryname, score, country and remarks. The
     * score is sent as decimal text, so 1500 becomes "1500"; the achievement count is not sent.
     */
    private static List<NameValuePair> buildFormParams(ScoreRecord record) {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("userid", record.getUserId()));
        params.add(new BasicNameValuePair("entryname", record.getEntryName()));
        params.add(new BasicNameValuePair("score", Integer.toString(record.getScore())));
        params.add(new BasicNameValuePair("country", record.getCountry()));
        params.add(new BasicNameValuePair("remarks", record.getRemarks()));
        return params;
    }

    /**
     * "ranking" and "max" are required and "rank" is optional, staying -1 when absent. Any other
     * JSONException, including a missing field in a single entry, discards the whole page and
     * returns null.
     */
    private static PageResult parseRanking(String jsonString) {

        try {
            List<RankingEntry> entryList = new ArrayList<RankingEntry>();

            JSONObject obj = new JSONObject(jsonString);
            JSONArray arry = obj.getJSONArray("ranking");
            int max = obj.getInt("max");

            int rank = -1;
            try {
                rank = obj.getInt("rank");
            } catch (JSONException e) {
                // rankが取得できない場合は-1のままとする。
            }

            for (int i = 0; i < arry.length(); i++) {
                JSONObject obj1 = arry.getJSONObject(i);
                String userId = obj1.getString("userid");
                // getString returns the text "null" for a JSON null, so that text is turned back
                // into a real null user ID.
                if (userId.equals("null")) {
                    userId = null;
                }
                String entryname = obj1.getString("entryname");
                int score = obj1.getInt("score");
                String country = obj1.getString("country");
                // country and remarks get the placeholder "--" for the same case, so userId is the
                // only field of an entry that can end up null.
                if (country.equals("null")) {
                    country = "--";
                }
                int achievementCount = obj1.getInt("achievementcnt");
                String remarks = obj1.getString("remarks");
                if (remarks.equals("null")) {
                    remarks = "--";
                }

                RankingEntry entry = new RankingEntry(userId, entryname,
                        score, country, achievementCount, remarks);

                entryList.add(entry);
            }

            PageResult result = new PageResult(entryList, max, rank);
            return result;

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Joins each "achievementid" from the "achievement" array with commas, so IDs A1 and B2 give
     * "A1,B2". An empty array gives an empty string, and malformed JSON gives null.
     */
    private static String parseAchievements(String jsonString) {
        try {
            StringBuilder builder = new StringBuilder();

            JSONObject obj = new JSONObject(jsonString);
            JSONArray arry = obj.getJSONArray("achievement");
            for (int i = 0; i < arry.length(); i++) {
                JSONObject obj1 = arry.getJSONObject(i);
                String id = obj1.getString("achievementid");
                // The comma goes before every ID except the first, so the result has no leading or
                // trailing separator.
                if (builder.length() > 0) {
                    builder.append(",");
                }
                builder.append(id);
            }

            return builder.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Reads the integer "count" field; unparseable text or a missing or non-integer field returns
     * -1.
     */
    private static int parseCount(String jsonString) {
        try {
            int ret = -1;

            JSONObject obj = new JSONObject(jsonString);
            ret = obj.getInt("count");

            return ret;
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return -1;
    }

    // 検査例外を宣言せずにそのまま投げる。
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // At the call sites T is inferred as RuntimeException, so the unchecked cast lets the
        // original checked exception escape without a throws clause. The RuntimeException return
        // type exists only so that callers can write throw rethrow(...) and the compiler sees the
        // branch end.
        throw (T) thrown;
    }
}
