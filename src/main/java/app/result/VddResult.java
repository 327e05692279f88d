package app.result;

import app.json.annotation.JsonKey;

/**
 * What the VAS bank page reports once the user has signed (or refused) the payman.
 */
public class VddResult {

    @JsonKey("status")
    public boolean status;
}
