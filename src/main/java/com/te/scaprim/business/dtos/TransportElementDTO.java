/*
 * Moshi reads a JSON object with a "predictions" array and a "status" string into this class. Each
 * prediction keeps only its "description" text. The class has only getters, so its values come
 * from parsing alone.
 */
package com.te.scaprim.business.dtos;

import com.squareup.moshi.Json;

import java.util.List;

public class TransportElementDTO {

    @Json(name = "predictions")
    private List<TransportPredictionDTO> predictions;

    @Json(name = "status")
    private String status;

    public String getStatus() {
        return status;
    }

    public List<TransportPredictionDTO> getPredictions() {
        return predictions;
    }

    public static class TransportPredictionDTO {

        @Json(name = "description")
        private String description;

        public String getDescription() {
            return description;
        }
    }
}
