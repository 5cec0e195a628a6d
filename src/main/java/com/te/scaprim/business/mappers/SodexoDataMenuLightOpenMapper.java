/*
 * Converts a menu response DTO tree into entities through six nested mappers: menu container,
 * restaurant zones, dates, menus, recipe components and recipes. Each mapper creates its one child
 * mapper in its constructor, so constructing the outer mapper builds the whole chain once and
 * every later call reuses it. Data flows downward: each createEntity copies its own scalar fields
 * and passes its child list to the child mapper, or at the top passes the single menus object.
 * Every createEntity returns null for a null DTO, so a missing branch ends as a null field rather
 * than an error at that level.
 */
package com.te.scaprim.business.mappers;

import com.te.scaprim.business.dtos.SodexoDataMenuLightOpenDTO;
import com.te.scaprim.business.dtos.SodexoMenuLightComposanteRecetteOpenDTO;
import com.te.scaprim.business.dtos.SodexoMenuLightDateOpenDTO;
import com.te.scaprim.business.dtos.SodexoMenuLightMenuOpenDTO;
import com.te.scaprim.business.dtos.SodexoMenuLightOpenDTO;
import com.te.scaprim.business.dtos.SodexoMenuLightRecetteOpenDTO;
import com.te.scaprim.business.dtos.SodexoMenuLightZoneRestaurationOpenDTO;
import com.te.scaprim.business.entities.SodexoDataMenuLightOpen;
import com.te.scaprim.business.entities.SodexoMenuLightComposanteRecetteOpen;
import com.te.scaprim.business.entities.SodexoMenuLightDateOpen;
import com.te.scaprim.business.entities.SodexoMenuLightMenuOpen;
import com.te.scaprim.business.entities.SodexoMenuLightOpen;
import com.te.scaprim.business.entities.SodexoMenuLightRecetteOpen;
import com.te.scaprim.business.entities.SodexoMenuLightZoneRestaurationOpen;

public class SodexoDataMenuLightOpenMapper extends BaseMapper<SodexoDataMenuLightOpenDTO, SodexoDataMenuLightOpen> {

	/**
	 * Holds the head of the mapper chain, built in the constructor together with every deeper
	 * level.
	 */
	private final SodexoMenuLightOpenMapper menuLightOpenMapper;

	public SodexoDataMenuLightOpenMapper() {
		menuLightOpenMapper = new SodexoMenuLightOpenMapper();
	}

	@Override
	protected SodexoDataMenuLightOpenDTO createDTO(SodexoDataMenuLightOpen sodexoDataMenuLightOpen) {
		return null;
	}

	@Override
	protected SodexoDataMenuLightOpen createEntity(SodexoDataMenuLightOpenDTO dto) {
		SodexoDataMenuLightOpen entity = dto == null
				? null
				: new SodexoDataMenuLightOpen();

		if (dto != null) {
			entity.setSuccess(dto.isSuccess());
			entity.setExceptionMessage(dto.getExceptionMessage());
			// Unlike the deeper levels, menus is a single object here rather than a list, so
			// createEntity is called directly instead of the batch method.
			entity.setMenus(menuLightOpenMapper.createEntity(dto.getMenus()));
		}
		return entity;
	}

	/**
	 * Each level is a private inner class, so it can only be built from inside the level above and
	 * is bound to that level's instance.
	 */
	private class SodexoMenuLightOpenMapper extends BaseMapper<SodexoMenuLightOpenDTO, SodexoMenuLightOpen> {

		private final SodexoMenuLightZoneRestaurationOpenMapper menuLightZoneRestaurationOpenMapper;

		public SodexoMenuLightOpenMapper() {
			menuLightZoneRestaurationOpenMapper = new SodexoMenuLightZoneRestaurationOpenMapper();
		}

		@Override
		protected SodexoMenuLightOpenDTO createDTO(SodexoMenuLightOpen sodexoMenuLightOpen) {
			return null;
		}

		@Override
		protected SodexoMenuLightOpen createEntity(SodexoMenuLightOpenDTO dto) {
			SodexoMenuLightOpen entity = dto == null
					? null
					: new SodexoMenuLightOpen();

			if (dto != null) {
				// The container holds nothing but the zones list, which goes through the zone
				// mapper's inherited batch method.
				entity.setZonesRestauration(menuLightZoneRestaurationOpenMapper.createEntities(dto.getZonesRestauration()));
			}
			return entity;
		}

		private class SodexoMenuLightZoneRestaurationOpenMapper extends BaseMapper<SodexoMenuLightZoneRestaurationOpenDTO, SodexoMenuLightZoneRestaurationOpen> {

			private final SodexoMenuLightDateOpenMapper menuLightDateOpenMapper;

			public SodexoMenuLightZoneRestaurationOpenMapper() {
				menuLightDateOpenMapper = new SodexoMenuLightDateOpenMapper();
			}

			@Override
			protected SodexoMenuLightZoneRestaurationOpenDTO createDTO(SodexoMenuLightZoneRestaurationOpen sodexoMenuLightZoneRestaurationOpen) {
				return null;
			}

			@Override
			protected SodexoMenuLightZoneRestaurationOpen createEntity(SodexoMenuLightZoneRestaurationOpenDTO dto) {
				SodexoMenuLightZoneRestaurationOpen entity = dto == null
						? null
						: new SodexoMenuLightZoneRestaurationOpen();

				if (dto != null) {
					// Dates are converted and the zone id is copied, and the two steps do not
					// depend on each other because each only sets a field on the new entity.
					entity.setDates(menuLightDateOpenMapper.createEntities(dto.getDates()));
					entity.setZoneRestaurationId(dto.getZoneRestaurationId());
				}
				return entity;
			}

			private class SodexoMenuLightDateOpenMapper extends BaseMapper<SodexoMenuLightDateOpenDTO, SodexoMenuLightDateOpen> {

				private final SodexoMenuLightMenuOpenMapper menuLightMenuOpenMapper;

				public SodexoMenuLightDateOpenMapper() {
					menuLightMenuOpenMapper = new SodexoMenuLightMenuOpenMapper();
				}

				@Override
				protected SodexoMenuLightDateOpenDTO createDTO(SodexoMenuLightDateOpen sodexoMenuLightDateOpen) {
					return null;
				}

				@Override
				protected SodexoMenuLightDateOpen createEntity(SodexoMenuLightDateOpenDTO dto) {
					SodexoMenuLightDateOpen entity = dto == null
							? null
							: new SodexoMenuLightDateOpen();

					if (dto != null) {
						// The menu date is copied as it is, with no parsing or formatting, before
						// the menu list is handed to the next level.
						entity.setMenuDate(dto.getMenuDate());
						entity.setMenus(menuLightMenuOpenMapper.createEntities(dto.getMenus()));
					}
					return entity;
				}

				private class SodexoMenuLightMenuOpenMapper extends BaseMapper<SodexoMenuLightMenuOpenDTO, SodexoMenuLightMenuOpen> {

					private final SodexoMenuLightComposanteRecetteOpenMapper menuLightComposanteRecetteOpenMapper;

					public SodexoMenuLightMenuOpenMapper() {
						menuLightComposanteRecetteOpenMapper = new SodexoMenuLightComposanteRecetteOpenMapper();
					}

					@Override
					protected SodexoMenuLightMenuOpenDTO createDTO(SodexoMenuLightMenuOpen sodexoMenuLightMenuOpen) {
						return null;
					}

					@Override
					protected SodexoMenuLightMenuOpen createEntity(SodexoMenuLightMenuOpenDTO dto) {
						SodexoMenuLightMenuOpen entity = dto == null
								? null
								: new SodexoMenuLightMenuOpen();

						if (dto != null) {
							// The menu name is copied, and the component list passes down to the
							// recipe-component mapper.
							entity.setMenuNom(dto.getMenuNom());
							entity.setComposantes(menuLightComposanteRecetteOpenMapper.createEntities(dto.getComposantes()));
						}
						return entity;
					}

					private class  SodexoMenuLightComposanteRecetteOpenMapper extends BaseMapper<SodexoMenuLightComposanteRecetteOpenDTO, SodexoMenuLightComposanteRecetteOpen> {

						private final SodexoMenuLightRecetteOpenMapper menuLightRecetteOpenMapper;

						public SodexoMenuLightComposanteRecetteOpenMapper() {
							menuLightRecetteOpenMapper = new SodexoMenuLightRecetteOpenMapper();
						}

						@Override
						protected SodexoMenuLightComposanteRecetteOpenDTO createDTO(SodexoMenuLightComposanteRecetteOpen sodexoMenuLightComposanteRecetteOpen) {
							return null;
						}

						@Override
						protected SodexoMenuLightComposanteRecetteOpen createEntity(SodexoMenuLightComposanteRecetteOpenDTO dto) {
							SodexoMenuLightComposanteRecetteOpen entity = dto == null
									? null
									: new SodexoMenuLightComposanteRecetteOpen();

							if (dto != null) {
								// The component's recipe id and name are copied alongside the
								// recipe list, which the innermost mapper converts.
								entity.setRecetteId(dto.getRecetteId());
								entity.setRecetteNom(dto.getRecetteNom());
								entity.setRecettes(menuLightRecetteOpenMapper.createEntities(dto.getRecettes()));
							}
							return entity;
						}

						private class SodexoMenuLightRecetteOpenMapper extends BaseMapper<SodexoMenuLightRecetteOpenDTO, SodexoMenuLightRecetteOpen> {

							@Override
							protected SodexoMenuLightRecetteOpenDTO createDTO(SodexoMenuLightRecetteOpen sodexoMenuLightRecetteOpen) {
								return null;
							}

							@Override
							protected SodexoMenuLightRecetteOpen createEntity(SodexoMenuLightRecetteOpenDTO dto) {
								SodexoMenuLightRecetteOpen entity = dto == null
										? null
										: new SodexoMenuLightRecetteOpen();

								if (dto != null) {
									// Leaf level with plain values only, so no further mapper is
									// needed, and calories and allergens pass through unchanged.
									entity.setRecetteLibelleCommercial(dto.getRecetteLibelleCommercial());
									entity.setCalories(dto.getCalories());
									entity.setAlergenes(dto.getAlergenes());
								}
								return entity;
							}
						}
					}
				}
			}
		}
	}
}
