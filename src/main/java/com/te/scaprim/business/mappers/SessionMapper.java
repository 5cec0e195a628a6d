/*
 * Builds a Session entity from a SessionDTO by copying its access token and expiration date
 * unchanged. A null DTO yields null, and the repeated null check keeps the setters off a null
 * reference.
 */
package com.te.scaprim.business.mappers;

import com.te.scaprim.business.dtos.SessionDTO;
import com.te.scaprim.business.entities.Session;

public class SessionMapper extends BaseMapper<SessionDTO, Session> {

	@Override
	public SessionDTO createDTO(Session entity) {
		return null;
	}

	@Override
	public Session createEntity(SessionDTO dto) {
		Session entity = dto == null
				? null
				: new Session();
		if (dto != null) {
			entity.setAccessToken(dto.getAccessToken());
			entity.setExpirationDate(dto.getExpirationDate());
		}
		return entity;
	}
}
