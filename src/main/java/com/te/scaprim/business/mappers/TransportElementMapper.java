/*
 * Builds a transport element entity from its DTO by passing the DTO's predictions to a nested
 * prediction mapper, and each prediction keeps only its description. A null element DTO yields
 * null, and the prediction mapper likewise turns a null prediction DTO into null.
 */
package com.te.scaprim.business.mappers;

import com.te.scaprim.business.dtos.TransportElementDTO;
import com.te.scaprim.business.entities.TransportElement;

public class TransportElementMapper extends BaseMapper<TransportElementDTO, TransportElement> {

	/**
	 * One prediction mapper is kept for the lifetime of this mapper rather than being built on
	 * each call.
	 */
	private final TransportPredictionMapper predictionMapper = new TransportPredictionMapper();

	@Override
	public TransportElementDTO createDTO(TransportElement entity) {
		return null;
	}

	@Override
	public TransportElement createEntity(TransportElementDTO dto) {
		TransportElement transportElement;

		if(dto == null) {
			transportElement = null;
		} else {
			transportElement = new TransportElement();
			// The whole predictions collection goes to the inherited createEntities of the
			// prediction mapper, and its result becomes the entity's predictions.
			transportElement.setPredictions(predictionMapper.createEntities(dto.getPredictions()));
		}

		return transportElement;
	}

	private class TransportPredictionMapper extends BaseMapper<TransportElementDTO.TransportPredictionDTO, TransportElement.TransportPrediction> {

		@Override
		public TransportElementDTO.TransportPredictionDTO createDTO(TransportElement.TransportPrediction entity) {
			return null;
		}

		@Override
		public TransportElement.TransportPrediction createEntity(TransportElementDTO.TransportPredictionDTO dto) {
			TransportElement.TransportPrediction transportPrediction;

			if(dto == null) {
				transportPrediction = null;
			} else {
				transportPrediction = new TransportElement.TransportPrediction();
				transportPrediction.setDescription(dto.getDescription());
			}

			return transportPrediction;
		}
	}
}
