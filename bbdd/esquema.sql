-- Tables that GestorBBDD reads and writes. experimento is read by position: id, descripcion,
-- sistema, datos (the whole experiment table as tab-separated text).
CREATE TABLE IF NOT EXISTS experimento (
    id INT AUTO_INCREMENT PRIMARY KEY,
    descripcion VARCHAR(255),
    sistema VARCHAR(255),
    datos LONGTEXT
);

-- One row per fault of an experiment; indiceParametro counts from 1.
CREATE TABLE IF NOT EXISTS modo_funcionamiento (
    IDexp INT,
    indiceParametro INT,
    tipo VARCHAR(20),
    failStep DOUBLE,
    magnitude DOUBLE
);
