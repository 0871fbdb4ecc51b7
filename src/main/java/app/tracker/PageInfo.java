/*
 * Describes a page by its path, its title and extra JSON data.
 */
package app.tracker;

import org.json.JSONObject;

public interface PageInfo {
    JSONObject getExtras();

    String path();

    String title();
}
