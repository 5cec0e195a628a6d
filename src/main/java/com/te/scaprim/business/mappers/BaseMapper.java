/*
 * Holds the shared mapping logic. Subclasses supply createDTO and createEntity for a single
 * object, and this class lifts them to lists and to RxJava Observables. The list helpers call the
 * subclass method once per element, in order. mapOne and mapMany wrap those calls in map
 * operators, so conversion runs on each emitted value.
 */
package com.te.scaprim.business.mappers;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.functions.Func1;

public abstract class BaseMapper<DTO, Entity> {
    protected abstract DTO createDTO(Entity entity);

    protected abstract Entity createEntity(DTO dto);

    public List<DTO> createDTOs(List<Entity> entities) {
        List<DTO> dtos = null;
        if (entities != null) {
            dtos = new ArrayList<>();
            for (Entity entity : entities) {
                dtos.add(createDTO(entity));
            }
        }
        return dtos;
    }

    /**
     * Unlike createDTOs, this is package-private. Null input returns null, empty input returns an
     * empty list, and a null element is passed straight to createEntity.
     */
    List<Entity> createEntities(List<DTO> dtos) {
        List<Entity> entities = null;
        if (dtos != null) {
            entities = new ArrayList<>();
            for (DTO dto : dtos) {
                entities.add(createEntity(dto));
            }
        }
        return entities;
    }

    public Observable<Entity> mapOne(Observable<DTO> observable) {
        return observable.map(new Func1<DTO, Entity>() {
            @Override
            public Entity call(DTO dto) {
                return createEntity(dto);
            }
        });
    }

    public Observable<List<Entity>> mapMany(Observable<List<DTO>> observable) {
        return observable.map(new Func1<List<DTO>, List<Entity>>() {
            @Override
            public List<Entity> call(List<DTO> dtos) {
                return createEntities(dtos);
            }
        });
    }
}
