/*
 * Holds an Api reference as a public property and defines no behavior.
 */
package io.zaltalia.rdr2map.domain

import io.zaltalia.rdr2map.backend.api.Api

class FoundLocationsUseCase(val api: Api)
